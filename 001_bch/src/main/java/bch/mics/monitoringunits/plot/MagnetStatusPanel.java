/*
 * Builds and updates a Swing tab showing the gyrotron magnet's status: a header, a magnet-name
 * row, connection LEDs, cooling and temperature readings, a Plots button and a three-row table of
 * the latest JAC/CMU messages. The constructor lays out the components once and then calls
 * refresh, which queues a PlotRefresher for this panel on the event thread. refresh2 reads the
 * current values from the GyrotronMonitoringUnit and rewrites labels, icons, colours, tooltips and
 * table cells. Small listener classes in this package keep a reference to the panel and use its
 * package-visible errorTable, unit, showPopupMenu and showRowDetails.
 */
package bch.mics.monitoringunits.plot;

import bch.mics.MicsConstants;
import bch.mics.MicsSupport;
import bch.mics.app.MicsApp;
import bch.mics.event.LogEntry;
import bch.mics.monitoringunits.Refreshable;
import bch.mics.monitoringunits.gyrotron.GyrotronMonitoringUnit;
import bch.mics.ui.BackgroundPanel;
import bch.mics.ui.TabContent;
import bch.utility.resources.ResourceLoader;
import bch.utility.swing.ComponentFactory;
import bch.utility.swing.FormLayout;

import ch.bruker.cmu.config.CmuPublicDefinitions;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Insets;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class MagnetStatusPanel extends BackgroundPanel implements TabContent, Refreshable {

    /**
     * Right-aligned in createStatusPanel; refresh2 shows "<unknown>" here when the unit's last
     * measurement millis is negative.
     */
    private final JLabel measurementDateLabel = ComponentFactory.createSmallLabel("");
    /**
     * The three LED labels get their icons from refresh2: green or red while JAC is up, gray when
     * JAC init failed.
     */
    private final JLabel jacLabel = new JLabel("JAC Connection");
    private final JLabel cmuLabel = new JLabel("CMU Status");
    private final JLabel ccaLabel = new JLabel("CCA Status");
    /**
     * Shows "Off" until the first refresh2 sets the real compressor state.
     */
    private final JLabel compressorLabel = new JLabel("Off");
    private final JLabel waterFlowValueLabel = new JLabel("");
    private final JLabel waterTempValueLabel = new JLabel("");

    private final JLabel waterFlowLabel = ComponentFactory.createSmallLabel("Water flow:");
    private final JLabel waterTempLabel = ComponentFactory.createSmallLabel("Water temperature:");


    private final JLabel roomTempValueLabel = new JLabel("");
    private final JLabel roomTempLabel = ComponentFactory.createSmallLabel("Room temperature:");
    /**
     * Created by createErrorTable while the constructor runs; package-visible so
     * ErrorTableMouseListener can read the selected row.
     */
    JTable errorTable = null;
    private static PlotFrame overview = null;
    /**
     * Receives the "GYR" system-state text and its colour from refresh2.
     */
    private final JLabel stateLabel = new JLabel("");


    /**
     * Source of every value shown; OpenOverviewListener also passes it to PlotFrame.
     */
    final GyrotronMonitoringUnit unit;

    /**
     * The whole component tree, including errorTable, is built before refresh is called; refresh
     * only queues the update, so the first values appear after the constructor returns.
     */
    public MagnetStatusPanel(GyrotronMonitoringUnit unit) {
        super(new BorderLayout());
        this.unit = unit;

        setBorder(BorderFactory.createEmptyBorder(7, 7, 7, 7));

        add(createHeaderPanel(), BorderLayout.NORTH);

        // Nested transparent BorderLayout panels let the titled status panel fill the centre while
        // the BackgroundPanel shows through.
        final JPanel statusPanel = new JPanel(new BorderLayout(0, 20));
        statusPanel.setOpaque(false);
        add(statusPanel, BorderLayout.CENTER);

                // center: status panel
                final JPanel statusOuterPanel = new JPanel(new BorderLayout(0, 0));
                statusOuterPanel.setOpaque(false);
                statusOuterPanel.add(createStatusPanel(), BorderLayout.CENTER);

                final JPanel outerStatus = new JPanel(new BorderLayout(0, 0));
                outerStatus.setOpaque(false);
                outerStatus.add(statusOuterPanel, BorderLayout.CENTER);
                statusPanel.add(outerStatus, BorderLayout.CENTER);

        refresh();
    }

    private JPanel createHeaderPanel() {
        final JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(), BorderFactory.createEmptyBorder(7, 7, 7, 7)));
        // Pale yellow background (RGB 255, 255, 242) that sets the header apart from the
        // transparent panels below.
        panel.setBackground(new Color(255, 255, 242));
        JLabel label = new JLabel("Displays the status of the Gyrotron magnet");
        label.setFont(new Font("Dialog", Font.PLAIN, 12));
        panel.add(label);
        return panel;
    }


    /**
     * Builds a new one-item menu on each call and shows it just below the given component, at y
     * equal to its height; choosing Overview opens a new PlotFrame for the unit.
     */
    final void showPopupMenu(JComponent component) {
        JPopupMenu pop = new JPopupMenu();
        JMenuItem item = new JMenuItem("Overview", ResourceLoader.getInstance().loadImageIcon("bch/mics/pics/redosmall.gif"));
        item.addActionListener(new OpenOverviewListener(this));
        pop.add(item);
        pop.show(component, 0, component.getHeight());

    }

    private JPanel createStatusPanel() {
        final JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("Status"), BorderFactory.createEmptyBorder(7, 7, 7, 7)));
        panel.setOpaque(false);

        final JPanel statusFormPanel = new JPanel();
        final FormLayout form = new FormLayout(3, statusFormPanel);
        // Three columns weighted 500:50:50, so the first column takes most of any extra width. The
        // add calls below take no positions, so their order decides where each component lands.
        form.setColumnWeights(new double[] {500, 50, 50});
        statusFormPanel.setOpaque(false);
        panel.add(statusFormPanel, BorderLayout.CENTER);

        JPanel magnetNamePanel = new JPanel();
        magnetNamePanel.setLayout(new BoxLayout(magnetNamePanel, BoxLayout.X_AXIS));
        magnetNamePanel.setOpaque(false);
        JLabel magnetNameTitleLabel = ComponentFactory.createSmallLabel("Name:");
        // A 36-pixel right inset separates the "Name:" title from the bold name.
        magnetNameTitleLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 36));
        magnetNamePanel.add(magnetNameTitleLabel);
        final JLabel magnetNameValueLabel = new JLabel(MicsApp.getInstance().getAuxiliaryMagnetName());
        // Bold and 4 points larger than the default font; RenameMagnetListener changes this
        // label's text directly after a rename.
        magnetNameValueLabel.setFont(magnetNameValueLabel.getFont().deriveFont(Font.BOLD, magnetNameValueLabel.getFont().getSize() + 4));
        magnetNamePanel.add(magnetNameValueLabel);
        JButton setButton = ComponentFactory.createButton("...", null);
        setButton.setToolTipText("set the name of the magnet");
        setButton.setFocusPainted(false);
        magnetNamePanel.add(Box.createHorizontalStrut(10));
        magnetNamePanel.add(setButton);
        setButton.addActionListener(new RenameMagnetListener(this, magnetNameValueLabel));

        form.addComponent(magnetNamePanel);


        
        form.addLabel("");
        form.addLabel("");

        form.addTitle("");
        form.addSpacer();
        form.addComponent(this.jacLabel);
        form.addComponent(ComponentFactory.createSmallLabel("Compressor:"));
        form.addComponent(this.compressorLabel);

        form.addSpacer();
        form.addLabel("");
        form.addComponent(this.waterFlowLabel);
        form.addComponent(this.waterFlowValueLabel);

        form.addComponent(this.cmuLabel);
        form.addComponent(this.waterTempLabel);
        form.addComponent(this.waterTempValueLabel);

        form.addSpacer();
        form.addComponent(this.ccaLabel);
        form.addComponent(this.roomTempLabel);
        form.addComponent(this.roomTempValueLabel);

        form.addSpacer();
        form.addLabel("");
        form.addComponent(ComponentFactory.createSmallLabel("Measurement date: "));
        // Right-aligned so the date sits against the right edge of its cell.
        this.measurementDateLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        form.addComponent(this.measurementDateLabel);
        form.addFiller();


        final JPanel buttonPan = new JPanel(new BorderLayout());
        buttonPan.setOpaque(false);
        JPanel sPan = new JPanel(new BorderLayout());
        sPan.setOpaque(false);
        buttonPan.add(sPan, BorderLayout.SOUTH);

        JPanel bPan = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        bPan.setOpaque(false);
        JButton b = new JButton("Plots", ResourceLoader.getInstance().loadImageIcon("bch/mics/pics/plotrs.gif"));
        b.setFocusPainted(false);
        b.setToolTipText("displays various plots");
        b.setMargin(new Insets(0, 1, 0, 1));
        // The listener gets the button itself so the popup can be placed beneath it.
        b.addActionListener(new PlotsButtonListener(this, b));
        bPan.add(b);

        sPan.add(bPan, BorderLayout.EAST);

        form.addSpacer();
        form.breakRow();
        form.addComponentWithFill(buttonPan, true);

        // show "last error" text
        JPanel errorPanel = new JPanel(new BorderLayout());
        errorPanel.setOpaque(false);
        panel.add(errorPanel, BorderLayout.SOUTH);

        // The error table sits below the form, under its caption, with the Show button underneath.
        errorPanel.add(ComponentFactory.createSmallLabel("Last JAC/CMU Errors:"), BorderLayout.NORTH);
        errorPanel.add(createErrorTable(), BorderLayout.CENTER);

        // b and bPan are reused for the Show button, which opens the full event log.
        b = new JButton("Show", ResourceLoader.getInstance().loadImageIcon("bch/mics/pics/viewdetails.gif"));
        b.setToolTipText("display all messages");
        b.setMargin(new Insets(0, 1, 0, 1));
        b.addActionListener(new ShowMessagesListener(this));
        bPan = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 5));
        bPan.setOpaque(false);
        bPan.add(b);
        errorPanel.add(bPan, BorderLayout.SOUTH);

        return panel;
    }

    private JComponent createErrorTable() {
        // Three rows by two columns, date and message, which refresh2 fills newest first.
        this.errorTable = new JTable(new ErrorTableModel(this, 3, 2));
        this.errorTable.addMouseListener(new ErrorTableMouseListener(this));
        // The font is one point smaller and rows are 7 pixels taller than the table defaults.
        this.errorTable.setFont(this.errorTable.getFont().deriveFont(this.errorTable.getFont().getSize() - 1f));
        this.errorTable.setRowHeight(this.errorTable.getRowHeight() + 7);

        // With auto-resize off, the 80 and 350 pixel preferred widths are kept instead of being
        // stretched to fit the viewport.
        this.errorTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        this.errorTable.getColumnModel().getColumn(0).setPreferredWidth(80);
        this.errorTable.getColumnModel().getColumn(1).setPreferredWidth(350);

        return this.errorTable;
    }


    public void showRowDetails(JComponent component, int row) {
        // The String casts hold because refresh2 stores only strings in both columns.
        String date = (String) this.errorTable.getValueAt(row, 0);
        String message = (String) this.errorTable.getValueAt(row, 1);
        // Shows the date and message in a read-only, scrollable text area of 7 rows by 55 columns;
        // the caret is set to 0 so the view opens at the top, and the component only serves as the
        // dialog's parent.
        JTextArea t = new JTextArea(date + "\n\n" + message, 7, 55);
        t.setEditable(false);
        t.setBackground(UIManager.getColor("Panel.background"));
        t.setCaretPosition(0);
        JOptionPane.showMessageDialog(component, new JScrollPane(t), "MICS Event", JOptionPane.INFORMATION_MESSAGE, null);
    }


    // interface TabContent

    @Override
    public ImageIcon getMonitoringUnits() {
        return null;
    }

    @Override
    public String getCurrentUnit() {
        // Fixed name of the unit this tab shows.
        return "Gyrotron";
    }

    @Override
    public void refresh() {
        // Can be called from any thread, because the update runs later on the Swing event thread
        // through invokeLater.
        SwingUtilities.invokeLater(new PlotRefresher(this));
    }

    /**
     * Changes Swing components directly, so it belongs on the event thread.
     */
    final void refresh2() {

        // read values from unit and update display


        this.measurementDateLabel.setText((this.unit.getLastMeasurementMillis() < 0 ? "<unknown>" : this.unit.getLastMeasurementTime()));

        // set LED next to "JAC Connection" header
        this.jacLabel.setIcon((this.unit.isJacInitFailed() ? ResourceLoader.getInstance().loadImageIcon("bch/mics/pics/red.gif") : ResourceLoader.getInstance().loadImageIcon("bch/mics/pics/green.gif")));
        // The JAC state decides everything below: while JAC init has failed, the CMU, CCA and
        // compressor LEDs turn gray and every reading shows "<unknown>".
        this.jacLabel.setToolTipText(this.unit.isJacInitFailed() ? "JAC (Java Controller) connection not available" : "JAC (Java Controller) connection up");

        // only if JAC is up (otherwise we need to show gray LEDs)
        if (!this.unit.isJacInitFailed()) {

            // CMU and CCA connection state
            this.cmuLabel.setIcon((this.unit.isFlowAlarm() ? ResourceLoader.getInstance().loadImageIcon("bch/mics/pics/red.gif") : ResourceLoader.getInstance().loadImageIcon("bch/mics/pics/green.gif")));
            this.cmuLabel.setToolTipText((this.unit.isFlowAlarm() ? "CMU (Cryo Monitoring Unit) connection not available" : "CMU (Cryo Monitoring Unit) connection up"));
            // The CMU LED follows the unit's flow alarm and the CCA LED its temperature alarm.
            this.ccaLabel.setIcon((this.unit.isTemperatureAlarm() ? ResourceLoader.getInstance().loadImageIcon("bch/mics/pics/red.gif") : ResourceLoader.getInstance().loadImageIcon("bch/mics/pics/green.gif")));
            this.ccaLabel.setToolTipText((this.unit.isTemperatureAlarm() ? "CCA (Cryo Compressor Adapter) connection not available" : "CCA (Cryo Compressor Adapter) connection up"));


            // we verify that the return water temperature and the water flow are within the permissible
            // limits.
            boolean coolingOk = true;


            // go through the sensor parameter, one by one
            // water return temperature
            if (this.unit.getCompressorUpperLimitState() == CmuPublicDefinitions.SensorState.OK) {
                // Shown only when the compressor upper-limit sensor state is OK; for example,
                // 295.0 against a limit of 293.0 turns the label red and clears coolingOk.
                this.waterTempValueLabel.setText(MicsSupport.oneDecimalFormat.get().format(this.unit.getWaterTemperature()) + " K");

                // set alarm if temperature > max
                if (this.unit.getWaterTemperature() > this.unit.getCompressorUpperLimit()) {
                    waterTempValueLabel.setToolTipText("water temperature above allowed limit of " + MicsSupport.oneDecimalFormat.get().format(this.unit.getCompressorUpperLimit()) + " K");
                    waterTempValueLabel.setForeground(Color.RED);
                    coolingOk = false;

                } else {
                    waterTempValueLabel.setToolTipText(null);
                    waterTempValueLabel.setForeground(UIManager.getColor("Label.foreground"));
                }
            } else {
                // A sensor state that is not OK shows "<unknown>" in red but leaves coolingOk
                // alone, so only readings outside their limits count against it.
                this.waterTempValueLabel.setForeground(Color.RED);
                this.waterTempValueLabel.setText("<unknown>");
                this.waterTempValueLabel.setToolTipText("sensor state invalid");
            }

            // water flow
            if (this.unit.getWaterFlowState() == CmuPublicDefinitions.SensorState.OK) {
                // For example, a flow of 3.2 against a lower limit of 4.0 turns the label red and
                // clears coolingOk.
                this.waterFlowValueLabel.setText(MicsSupport.oneDecimalFormat.get().format(this.unit.getWaterFlow()) + " l/min");

                // set alarm if water flow < lower limit
                if (this.unit.getWaterFlow() < this.unit.getCompressorLowerLimit()) {
                    waterFlowValueLabel.setToolTipText("water cooler flow below allowed limit of " + MicsSupport.oneDecimalFormat.get().format(this.unit.getCompressorLowerLimit()) + " l/min");
                    waterFlowValueLabel.setForeground(Color.RED);
                    coolingOk = false;

                } else {
                    waterFlowValueLabel.setToolTipText(null);
                    waterFlowValueLabel.setForeground(UIManager.getColor("Label.foreground"));
                }
            } else {
                this.waterFlowValueLabel.setForeground(Color.RED);
                this.waterFlowValueLabel.setText("<unknown>");
                this.waterFlowValueLabel.setToolTipText("sensor state invalid");
            }


            // if each value is within its own limit but the unit reports the cooling
            // as invalid, we alarm both ...
            if (coolingOk && !this.unit.isValid()) {
                // When neither reading broke its own limit but isValid is false, both labels turn
                // red with a shared tooltip, so the alarm still shows.
                waterTempValueLabel.setToolTipText("water cooling outside permissible range");
                waterFlowValueLabel.setToolTipText("water cooling outside permissible range");

                waterTempValueLabel.setForeground(Color.RED);
                waterFlowValueLabel.setForeground(Color.RED);
            }

            // room temperature
            if (this.unit.getWaterTemperatureState() == CmuPublicDefinitions.SensorState.OK) {
                // Room temperature uses the water-temperature sensor state and the vacuum limits;
                // for example, with limits 288 and 298, a value of 300 gets the "above" tooltip,
                // 280 the "below" tooltip, and 290 the normal colour.
                this.roomTempValueLabel.setText(MicsSupport.oneDecimalFormat.get().format(this.unit.getRoomTemperature()) + " K");

                // set alarm if temperature out of limits
                // alarm if above limits
                if (this.unit.getRoomTemperature() > this.unit.getVacuumUpperLimit()) {
                    this.roomTempValueLabel.setToolTipText("room temperature above allowed limit of " + MicsSupport.oneDecimalFormat.get().format(this.unit.getVacuumUpperLimit()) + " K");
                    this.roomTempValueLabel.setForeground(Color.RED);

                } else if (this.unit.getRoomTemperature() < this.unit.getVacuumLowerLimit()) {
                    this.roomTempValueLabel.setToolTipText("room temperature below allowed limit of " + MicsSupport.oneDecimalFormat.get().format(this.unit.getVacuumLowerLimit()) + " K");
                    this.roomTempValueLabel.setForeground(Color.RED);

                } else {
                    this.roomTempValueLabel.setToolTipText(null);
                    this.roomTempValueLabel.setForeground(UIManager.getColor("Label.foreground"));
                }

            } else if(this.unit.getWaterTemperatureState() == CmuPublicDefinitions.SensorState.NOT_AVAILABLE) {
                // NOT_AVAILABLE is not treated as an error: it shows "-" in the normal colour.
                this.roomTempValueLabel.setForeground(UIManager.getColor("Label.foreground"));
                this.roomTempValueLabel.setText("-");
                this.roomTempValueLabel.setToolTipText(null);

            } else {
                // Any other state that is not OK shows in red, with the state itself in the
                // tooltip.
                this.roomTempValueLabel.setForeground(Color.RED);
                this.roomTempValueLabel.setText("<unknown>");
                this.roomTempValueLabel.setToolTipText("sensor state invalid: " + this.unit.getWaterTemperatureState());
            }


            // display "Off" if compressor is not running
            if (this.unit.isCompressorOn()) {
                // The compressor label pairs a green icon with "On", or a red icon with "Off".
                this.compressorLabel.setIcon(ResourceLoader.getInstance().loadImageIcon("bch/mics/pics/green.gif"));
                this.compressorLabel.setText("On");
                this.compressorLabel.setToolTipText("Compressor is ON");
            } else {
                this.compressorLabel.setIcon(ResourceLoader.getInstance().loadImageIcon("bch/mics/pics/red.gif"));
                this.compressorLabel.setText("Off");
                this.compressorLabel.setToolTipText("Compressor is OFF");
            }
            CmuPublicDefinitions.CfSystemState systemState = this.unit.getCfSystemState();
            // A null system state blanks the text; any state other than RUNNING, null included,
            // gets the error colour.
            this.stateLabel.setText(systemState != null ? "GYR " + systemState.toString() : "");
            if (systemState == CmuPublicDefinitions.CfSystemState.RUNNING) {
                this.stateLabel.setForeground(MicsConstants.okColor);
            } else {
                this.stateLabel.setForeground(MicsConstants.errorColor);
            }
        } else {
            // With JAC down, the readings switch back to the normal colour and their tooltips are
            // cleared, which removes any red alarm styling left by an earlier refresh.
            this.cmuLabel.setIcon(ResourceLoader.getInstance().loadImageIcon("bch/mics/pics/gray.gif"));
            this.ccaLabel.setIcon(ResourceLoader.getInstance().loadImageIcon("bch/mics/pics/gray.gif"));
            this.cmuLabel.setToolTipText(null);
            this.ccaLabel.setToolTipText(null);
            this.roomTempValueLabel.setText("<unknown>");
            this.roomTempValueLabel.setForeground(UIManager.getColor("Label.foreground"));
            this.roomTempValueLabel.setToolTipText(null);
            this.waterTempValueLabel.setText("<unknown>");
            this.waterTempValueLabel.setForeground(UIManager.getColor("Label.foreground"));
            this.waterTempValueLabel.setToolTipText(null);
            this.waterFlowValueLabel.setText("<unknown>");
            this.waterFlowValueLabel.setForeground(UIManager.getColor("Label.foreground"));
            this.waterFlowValueLabel.setToolTipText(null);
            this.compressorLabel.setIcon(ResourceLoader.getInstance().loadImageIcon("bch/mics/pics/gray.gif"));
            this.compressorLabel.setText("");
            this.compressorLabel.setToolTipText("Compressor state unknown");

            this.stateLabel.setText("");
            this.stateLabel.setForeground(UIManager.getColor("Label.foreground"));

        }

        // display messages
        final List messages = this.unit.getRecentMessages();
        // Fills exactly three rows, newest first: row i takes element size-1-i, so with 2 messages
        // row 0 gets the last one, row 1 the first and row 2 is blanked.
        for (int i = 0; i < 3; i++) {
            if (messages.size() > i) {
                // dates
                this.errorTable.setValueAt(MicsSupport.fullDateTimeFormat.get().format(Long.valueOf(((LogEntry) messages.get((messages.size() - 1 - i))).getTimestamp())), i, 0);
                // messages
                this.errorTable.setValueAt(((LogEntry) messages.get((messages.size() - 1 - i))).getMessage(), i, 1);
            } else {
                // Blanking also clears rows left over from an earlier refresh when fewer messages
                // remain.
                this.errorTable.setValueAt("", i, 0);
                this.errorTable.setValueAt("", i, 1);
            }
        }
    }


}
