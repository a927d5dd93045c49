/*
 * Modal settings dialog for remote monitoring, covering the activation code with a request button,
 * a connection test, proxy settings and forced retransmission. Fields start read-only; the
 * Edit/Save toggle's listener unlocks them and calls saveActivationCode on save. A dirty flag
 * makes closing the window ask whether to save. Listener classes in this package reach straight
 * into the package-visible fields. The constructor shows the dialog itself and, since it is modal,
 * returns only after the dialog is hidden.
 */
package bch.mics.monitoringunits.remote;

import bch.mics.MicsSupport;
import bch.mics.administration.ProxySettingsPanel;
import bch.mics.app.MicsApp;
import bch.mics.config.MicsConfig;
import bch.mics.monitoringunits.remote2.RemoteMonitoringUnit;
import bch.utility.swing.ComponentFactory;
import bch.utility.resources.ResourceLoader;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;

public class RemoteSettingsDialog extends JDialog
{
	final ProxySettingsPanel settingsPanel;

	/**
	 * True from entering edit mode until a successful save; confirmClose reads it.
	 */
	boolean dirty = false;
	
	final JButton testConnectionButton = ComponentFactory.createButton("",ResourceLoader.getInstance().getIcon("bch/mics/pics/hyperlink.png"));
	final JButton retransmitButton = ComponentFactory.createButton("",ResourceLoader.getInstance().getIcon("bch/mics/pics/reload.gif"));
	final JToggleButton editToggle = new JToggleButton("Edit",ResourceLoader.getInstance().getIcon("bch/mics/pics/change.gif"));
	
	final RemoteMonitoringPanel owner;
	
	/**
	 * Every component is built and added before setVisible(true) at the end, because that call
	 * blocks until the dialog closes.
	 */
	public RemoteSettingsDialog(RemoteMonitoringUnit monitor, MicsConfig config, RemoteMonitoringPanel owner, String contactSummary)
	{
		super(JOptionPane.getFrameForComponent(owner),"");
		this.owner=owner;
		getContentPane().setLayout(new BorderLayout());
		setSize(450,620);
		setLocationRelativeTo(owner);
		// Closing is left to DialogCloseAdapter, so unsaved edits can keep the dialog open.
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		setAlwaysOnTop(true);
		setModal(true);
		addWindowListener(new DialogCloseAdapter(this,config));
		
		//dialog components
		settingsPanel = new ProxySettingsPanel(config);
		//vertical container for the top panels
		JPanel top = new JPanel(new BorderLayout());
		top.add(createActivationPanel(monitor,config,contactSummary),BorderLayout.NORTH);
		top.add(createConnectionPanel(monitor),BorderLayout.CENTER);
		//central container panel
		JPanel center = new JPanel(new BorderLayout());
		center.setBorder(BorderFactory.createEmptyBorder(4,4,4,4));
		center.add(top,BorderLayout.NORTH);
		center.add(settingsPanel,BorderLayout.CENTER);
		center.add(createRetransmitPanel(config),BorderLayout.SOUTH);
		getContentPane().add(center,BorderLayout.CENTER);
		
		getContentPane().add(createButtonPanel(config),BorderLayout.SOUTH);
		setVisible(true);
	}

	/**
	 * With no pending edits the dialog closes at once. Otherwise Cancel keeps it open, Yes saves
	 * and keeps it open if saving fails, and No or dismissing the prompt closes without saving.
	 */
	void confirmClose(MicsConfig config)
	{
		if(dirty)
		{
			int i = JOptionPane.showConfirmDialog(
				this,
				"Do you want to save your changes?",
				"Save Configuration",
				JOptionPane.YES_NO_CANCEL_OPTION,
				JOptionPane.QUESTION_MESSAGE
			);
			if(i==JOptionPane.CANCEL_OPTION) return;
			if(i==JOptionPane.YES_OPTION)
			{
				if(saveActivationCode(config)==false)
				{
					return;
				}
			}
		}
		
		setVisible(false);
		dispose();
	}
	
	//returns false on error
	final boolean saveActivationCode(MicsConfig config)
	{
		//remember old
		String oldCode = config.getProperty("REMOTEMON_ACT","");
		//save new
		String newCode = codeField.getText().trim();
		// The code from the field is trimmed before it replaces the stored one, so surrounding
		// spaces never reach the configuration.
		config.setProperty("REMOTEMON_ACT",newCode);
		
		// A false result from the proxy panel is passed on, which keeps the dialog in edit mode or
		// keeps it open.
		if (settingsPanel.saveSettings(config)==false)
		{
			return false;
		}
		//re-transmit when remote monitoring is active and the code changed
		if(MicsApp.getInstance().isRemoteMonitoringActive() && !newCode.equals(oldCode))
		{
			// Reached only when monitoring is active and the trimmed code differs from the stored
			// one; stored "X" and typed " X " compare equal, so nothing is sent.
			MicsSupport.log("re-transmission after activation-code change...");
			owner.forceRetransmit(this,config,false);
		}
		return true;
	}

	private JPanel createButtonPanel(MicsConfig config)
	{
		//bottom line
		JPanel flow = new JPanel(new FlowLayout(FlowLayout.LEFT));
		flow.setOpaque(false);

		editToggle.setToolTipText("modify settings for remote monitoring data transfer");
		editToggle.setMargin(new Insets(1,1,1,1));
		// The toggle is fixed to its preferred width plus 20 pixels, measured while it reads
		// "Edit", so its width stays put when the text becomes "Save".
		ComponentFactory.setFixedSize(editToggle,editToggle.getPreferredSize().width+20,editToggle.getPreferredSize().height);
		editToggle.addActionListener(new EditToggleListener(this,config));
		editToggle.setMargin(new Insets(1,1,1,1));

		flow.add(editToggle);
		
		flow.add(Box.createHorizontalStrut(170));
		return flow;
	}
	
	/**
	 * These fields are declared after the methods, but field initializers run before the
	 * constructor body, so createActivationPanel can use them.
	 */
	private final JButton requestCodeButton = ComponentFactory.createButton("Request New Code",(Icon)ResourceLoader.getInstance().getIcon("bch/mics/pics/process.png"));
	final JTextField codeField = new JTextField(9);
	
	private JPanel createActivationPanel(RemoteMonitoringUnit monitor, MicsConfig config, String contactSummary)
	{
		JPanel p = new JPanel(new BorderLayout());
		p.setBorder(BorderFactory.createTitledBorder("Activation"));
		
		//flow layout for text field and button
		JPanel flow = new JPanel(new FlowLayout(FlowLayout.LEFT));
		flow.setBorder(BorderFactory.createEmptyBorder(2,2,8,2));
		
		// The field shows the stored code and stays disabled until edit mode enables it.
		codeField.setText(config.getProperty("REMOTEMON_ACT",""));
		codeField.setToolTipText("Note: the activation-code is case sensitive");
		codeField.setEnabled(false);
		JLabel lbl = ComponentFactory.createSmallLabel("Activation Code");
		flow.add(lbl); lbl.setToolTipText("Note: the activation-code is case sensitive");
		flow.add(codeField);
		
		requestCodeButton.setMargin(new Insets(0,0,0,0));
		// The contact summary is passed on unchanged; null makes the request button refuse with a
		// message.
		requestCodeButton.addActionListener(new ActivationRequestListener(this,contactSummary,config,monitor));
		
		flow.add(Box.createHorizontalStrut(12));
		flow.add(requestCodeButton);
		
		JEditorPane htmlPane = ComponentFactory.createHtmlPane(
			"<html><body style=\"font-family: arial; font-size: 12;\">"+
			"Note:<br/>"+
			"First time activation must be done by NORTHWIND staff."+
			"</body></html>"
		);
		p.add(htmlPane,BorderLayout.NORTH);
		p.add(flow,BorderLayout.CENTER);
		return p;
	}
	
	private JPanel createConnectionPanel(RemoteMonitoringUnit monitor)
	{
		JPanel p = new JPanel(new BorderLayout());
		p.setBorder(BorderFactory.createTitledBorder("Connection"));
		
		//flow layout for text field and button
		JPanel flow = new JPanel(new FlowLayout(FlowLayout.LEFT));
		flow.setBorder(BorderFactory.createEmptyBorder(2,2,8,2));
		testConnectionButton.setMargin(new Insets(0,0,0,0));
		testConnectionButton.addActionListener(new ConnectionTestListener(this,monitor));
		flow.add(testConnectionButton);
		flow.add(ComponentFactory.createSmallLabel("Test connection"));
		
		// The server address is read from the unit's own properties, with defaults, and is only
		// displayed; the test itself goes through the monitoring unit.
		String protocol = monitor.getMics().getProperty("REMOTEMON_SERVER_PROTOCOL","https");
		String host = monitor.getMics().getProperty("REMOTEMON_SERVER_HOST","monitoring.northwind.example");
		String port = monitor.getMics().getProperty("REMOTEMON_SERVER_PORT","443");
		JEditorPane htmlPane = ComponentFactory.createHtmlPane(
			"<html><body style=\"font-family: arial; font-size: 12;\">"+
			"Perform a connection test to the Northwind remote monitoring server:\n"+
			"<b>"+protocol+"://"+host+":"+port+"</b>"+
			"</body></html>"
		);
		p.add(htmlPane,BorderLayout.NORTH);
		p.add(flow,BorderLayout.CENTER);
		return p;
	}
	
	private JPanel createRetransmitPanel(MicsConfig config)
	{
		//bottom line
		JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT));
		p.setBorder(BorderFactory.createTitledBorder("Re-Transmisson"));
		boolean activated = MicsApp.getInstance().isRemoteMonitoringActive();
		retransmitButton.setMargin(new Insets(0,0,0,0));
		// The enabled state comes from the monitoring state at build time; EditToggleListener sets
		// it again after each save.
		retransmitButton.setEnabled(activated);
		retransmitButton.addActionListener(new RetransmitListener(this,config));
		p.add(retransmitButton);
		p.add(ComponentFactory.createSmallLabel("Force re-transmission"));
		return p;
	}
}
