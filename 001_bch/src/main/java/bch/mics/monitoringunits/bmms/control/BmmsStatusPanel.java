/*
 * Builds a Swing tab that shows the BMMS unit's state and sends it commands. The constructor lays
 * out a header, a status form and a control form, and wires the buttons and the target text field
 * to small listener classes in this package. Those listeners reach back through the
 * package-private monitor, fieldLabel and targetField members and through applyTargetField and
 * showPresetMenu. refresh only queues refreshStatus on the Swing event thread, and refreshStatus
 * reads the monitor and rewrites the labels, icons and enabled states. Commands go straight to the
 * monitor, and no listener here calls refresh, so the display only changes when refresh runs next.
 */
package bch.mics.monitoringunits.bmms.control;

import bch.mics.MicsSupport;
import bch.mics.bsms.CommandStatus;
import bch.mics.monitoringunits.Refreshable;
import bch.mics.monitoringunits.bmms.BmmsUnit;
import bch.mics.monitoringunits.bmms.drift.DriftStatus;
import bch.mics.ui.BackgroundPanel;
import bch.mics.ui.TabContent;
import bch.utility.resources.ResourceLoader;
import bch.utility.swing.ComponentFactory;
import bch.utility.swing.FormLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Panel showing the status of the BMMS device.
 * 
 */

public class BmmsStatusPanel extends BackgroundPanel implements TabContent, Refreshable {

	/**
	 * Shows the drift status text from the monitor in the normal label color, or a red
	 * connection-error text when the monitor's last read failed.
	 */
	private final JLabel	 statusLabel;
	/**
	 * Holds the formatted current field. SetCurrentTargetListener parses this text back with
	 * Integer.parseInt, so that preset only works while the text is a plain integer.
	 */
	final JLabel			 fieldLabel	  = new JLabel("0", JLabel.LEFT);
	/**
	 * Editable target in field units. Typed text is sent only on Enter or through a preset, and
	 * each refreshStatus overwrites it with the device's target.
	 */
	final JTextField		 targetField  = new JTextField(8);
	private final JButton	 fixedButton;
	private final JButton	 regulatedButton;
	/**
	 * Despite its name and its "NMR Lock" caption, this shows the regulation command status, not
	 * the isLocked flag.
	 */
	private final JLabel	 lockIcon	  = new JLabel(ResourceLoader.getInstance().getIcon("bch/mics/pics/gray.gif"), JLabel.LEFT);
	/**
	 * Shows monitor.isLocked() as green "Yes" or red "No", and stays gray and blank when the read
	 * failed.
	 */
	private final JLabel	 stableIcon   = new JLabel(ResourceLoader.getInstance().getIcon("bch/mics/pics/gray.gif"), JLabel.LEFT);
	private final JButton	 stopButton;
	private final JButton	 presetsButton;

    /**
     * Device facade shared with every listener in this package; all reads and commands go through
     * it.
     */
    final BmmsUnit monitor;
	public BmmsStatusPanel(BmmsUnit monitor) {
		super(new BorderLayout());
        this.monitor = monitor;
        
		this.setBorder(BorderFactory.createEmptyBorder(7, 7, 7, 7));
		this.statusLabel = new JLabel("<unknown>");
		this.stopButton = ComponentFactory.createTextButton("Stop");
        this.stopButton.setMargin(new Insets(0,0,0,0));
		this.fixedButton = ComponentFactory.createTextButton("Run Fixed");
		this.regulatedButton = ComponentFactory.createTextButton("Run Regulated");
		this.presetsButton = ComponentFactory.createTextButton("Presets");

		this.add(createHeaderPanel(), BorderLayout.NORTH);

		JPanel container = new JPanel(new BorderLayout(0,0));
		container.add(createStatusPanel(), BorderLayout.NORTH);
		container.add(createControlPanel(), BorderLayout.CENTER);
		this.add(container, BorderLayout.CENTER);

        // Only queues the first fill on the event thread, so the labels keep their initial texts
        // until that task runs.
        this.refresh();
	}

	
	private JPanel createStatusPanel(){
		JPanel panel = new JPanel();
        panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("Status"), BorderFactory.createEmptyBorder(7, 7, 7, 7)));
		FormLayout layout = new FormLayout(2, panel);
		layout.setColumnWeights(new double[] { 50.0, 500.0 });
		layout.setAnchor(1, GridBagConstraints.WEST);
		panel.setOpaque(false);

		// status 
		layout.addComponent(ComponentFactory.createSmallLabel("BMMS Status"));
        layout.addComponent(this.statusLabel);
        layout.addSpacer();

        // locked
        layout.addComponent(ComponentFactory.createSmallLabel("NMR Lock"));
        layout.addComponent(this.lockIcon);
		layout.addComponent(ComponentFactory.createSmallLabel("Stable"));
		layout.addComponent(this.stableIcon);
        layout.addSpacer();
        layout.addSpacer();
         
        // current field
		layout.addComponent(ComponentFactory.createSmallLabel("Current Field [FU]"));
		layout.addComponent(this.fieldLabel);
        layout.addSpacer();

        layout.addFiller();
		return panel;
	}

    
    private JPanel createControlPanel() {
        JPanel panel = new JPanel();
        panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("Control"), BorderFactory.createEmptyBorder(7, 7, 7, 7)));
        FormLayout layout = new FormLayout(3,panel);
        layout.setColumnWeights(new double[]{50.0,10.0, 1000.0});
        layout.setAnchor(1,GridBagConstraints.WEST);
        layout.setAnchor(2,GridBagConstraints.WEST);
        panel.setOpaque(false);

        // target field
        layout.addComponent(ComponentFactory.createSmallLabel("Target Field [FU]"));
        ComponentFactory.wrapComponent(this.targetField);
        // Marks unsent edits red and applies the text when Enter is pressed.
        this.targetField.addKeyListener(new TargetFieldKeyListener(this));
        JComponent presetPanel = ComponentFactory.wrapComponent(
                (Component) new JLabel(ResourceLoader.getInstance().getIcon("bch/mics/pics/arrow_left.gif"),JLabel.CENTER));
        presetPanel.add(Box.createHorizontalStrut(6));
        presetPanel.add(this.presetsButton);
        layout.addComponent(this.targetField);
        layout.addComponent(presetPanel);
        // Opens the popup that showPresetMenu builds below this button.
        this.presetsButton.addActionListener(new PresetButtonListener(this));

        // mode panel
        layout.addSpacer();
        layout.addComponent(ComponentFactory.createSmallLabel("Operation Mode"));
        JComponent fixedPanel = ComponentFactory.wrapComponent(this.fixedButton);
        // Each mode and stop listener asks for a Yes in a dialog before it commands the monitor.
        this.fixedButton.addActionListener(new FixedModeListener(this));
        fixedPanel.add(this.fixedButton);
        layout.breakRow();
        layout.addComponent(fixedPanel);
        layout.addLabel("");
        JComponent regulatedPanel = ComponentFactory.wrapComponent(this.regulatedButton);
        this.regulatedButton.addActionListener(new RegulatedModeListener(this));
        regulatedPanel.add(this.regulatedButton);
        layout.breakRow();
        layout.addComponent(regulatedPanel);
        layout.addSpacer();

        // stop panel
        this.stopButton.addActionListener(new StopListener(this));
        layout.addComponent(ComponentFactory.createSmallLabel("BMMS"));
        layout.addComponent(this.stopButton);
        layout.addLabel("");

        ComponentFactory.equalizeButtonSizes(new JButton[]{this.stopButton,this.regulatedButton});
        ComponentFactory.equalizeButtonSizes(new JButton[]{this.fixedButton,this.regulatedButton});
        
        layout.addFiller();
        return panel;
    }

    /**
     * Parses the trimmed text and passes it to the monitor, so " 8000 " sends 8000. On success the
     * text turns black again, undoing the red mark that TargetFieldKeyListener sets. Any failure
     * is shown in a dialog and logged, and the text stays as typed. That covers a non-number such
     * as "80a0", an empty field, or an exception from setTargetField.
     */
    final void applyTargetField() {
        try {
            int tf = Integer.parseInt(targetField.getText().trim());
            this.monitor.setTargetField(tf);
            targetField.setForeground(Color.BLACK);
        }
        catch (Exception ex) {
            JOptionPane.showMessageDialog(this, "Error setting target field:\n" + ex.getMessage());
            MicsSupport.log("error setting target field to '" + targetField.getText() + "': " + ex.getMessage());
        }
    }
    
    /**
     * Builds a new popup on every call and opens it at a y offset equal to the presets button's
     * height, so it appears just under the button. The event source is cast to JComponent, so this
     * expects the button's own ActionEvent.
     */
    final void showPresetMenu(ActionEvent e) {
        JPopupMenu menu = new JPopupMenu();
        // Sends a fixed 8000 FU target through SetTargetFieldListener.
        JMenuItem preset1 = new JMenuItem("Set 8000 FU As Target", ResourceLoader.getInstance().getIcon("bch/mics/pics/arrow_left.gif"));
        menu.add(preset1);
        preset1.addActionListener(new SetTargetFieldListener(this));
        menu.addSeparator();
        // Copies the displayed current field into the target and applies it.
        JMenuItem preset2 = new JMenuItem("Set Current As Target", ResourceLoader.getInstance().getIcon("bch/mics/pics/arrow_left.gif"));
        menu.add(preset2);
        preset2.addActionListener(new SetCurrentTargetListener(this));
        menu.show((JComponent) e.getSource(), 0, this.presetsButton.getHeight());
    }
	
	
	private JPanel createHeaderPanel(){
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(), BorderFactory.createEmptyBorder(7, 7, 7, 7)));
		panel.setBackground(new Color(0xFF, 0xFF, 0xF2));

		JLabel lb = new JLabel("Displays the status of the BMMS Device");
		lb.setFont(new Font("Dialog", Font.PLAIN, 12));
		panel.add(lb);
		return panel;
	}


	/**
	 * This tab supplies no icon.
	 */
	@Override
	public ImageIcon getMonitoringUnits() {
		return null;
	}

	@Override
	public String getCurrentUnit() {
		return "BMMS";
	}
	
	
	/**
	 * May be called from any thread, because it only hands a RefreshRunnable to invokeLater and
	 * the components are then updated on the event thread.
	 */
	@Override
	public void refresh(){
        SwingUtilities.invokeLater(new RefreshRunnable(this));
	}


    /**
     * Runs on the event thread via RefreshRunnable. After a successful read it copies five values
     * from the monitor into the components and enables the target field, presets and stop buttons:
     * regulation status, lock flag, current field, target field and drift status. After a failed
     * read it shows an error, a dash and gray icons and disables those same three controls. The
     * fixed and regulated buttons are never disabled here.
     */
    final void refreshStatus() {
        CommandStatus stats = CommandStatus.BSMS_DEF_CMD_STATUS_OFF;
        boolean locked = false;
        int field = 0;
        int targetField = 0;
        DriftStatus driftStatus = DriftStatus.BSMS_DEF_DRIFT_CMP_STATUS_OFF;
        if (!this.monitor.isReadFailed()) {
            stats = this.monitor.getRegulationStatus();
            locked = this.monitor.isLocked();
            field = this.monitor.getCurrentField();
            targetField = this.monitor.getTargetField();
            driftStatus = this.monitor.getDriftStatus();

            this.statusLabel.setText(driftStatus.toString());
            this.statusLabel.setForeground(UIManager.getColor("Label.foreground"));
            this.fieldLabel.setText(MicsSupport.integerFormat.get().format(field));
            // Replaces whatever the user typed, so unapplied edits are lost on each refresh. The
            // red color a pending edit set is not reset here.
            this.targetField.setText("" + targetField);
            this.targetField.setEnabled(true);
            this.presetsButton.setEnabled(true);
            this.stopButton.setEnabled(true);

            // ON gives a green icon, OFF a red one, and any other CommandStatus value gray. The
            // text is the status's toString.
            switch (stats) {
                case BSMS_DEF_CMD_STATUS_ON:
                    lockIcon.setIcon(ResourceLoader.getInstance().getIcon("bch/mics/pics/green.gif"));
                    break;
                case BSMS_DEF_CMD_STATUS_OFF:
                    lockIcon.setIcon(ResourceLoader.getInstance().getIcon("bch/mics/pics/red.gif"));
                    break;
                default:
                    lockIcon.setIcon(ResourceLoader.getInstance().getIcon("bch/mics/pics/gray.gif"));
                    break;
            }
            lockIcon.setText(stats.toString());
            stableIcon.setIcon(locked ? ResourceLoader.getInstance().getIcon("bch/mics/pics/green.gif") : ResourceLoader.getInstance().getIcon("bch/mics/pics/red.gif"));
            stableIcon.setText(locked ? "Yes" : "No");

        }
        else {
            this.statusLabel.setText("<BSMS connection error>");
            this.statusLabel.setForeground(Color.RED);
            this.fieldLabel.setText("-");
            // Shows "0" in the disabled target field, and the current field shows "-", which makes
            // the "Set Current As Target" preset do nothing.
            this.targetField.setText("0");
            this.targetField.setEnabled(false);
            this.presetsButton.setEnabled(false);
            this.stopButton.setEnabled(false);
            lockIcon.setIcon(ResourceLoader.getInstance().getIcon("bch/mics/pics/gray.gif"));
            lockIcon.setText("");
            stableIcon.setIcon(ResourceLoader.getInstance().getIcon("bch/mics/pics/gray.gif"));
            stableIcon.setText("");
        }
    }

}
