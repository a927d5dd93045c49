/*
 * Builds and drives the Swing panel through which remote monitoring is switched on or off and the
 * customer's installation address, optional second address and contact persons are edited. The
 * constructor loads the country list, wires the start and stop buttons and then either shows an
 * error pane or builds a status strip plus an address/contacts tab panel filled from MicsConfig
 * properties, depending on what the BSMS connection reports. Edited data flows back through
 * validateForm, which cleans the text and checks the required data, and saveChanges, which
 * compares the fields with the stored properties, rewrites the numbered REMOTEMON_ADDRESS_ and
 * REMOTEMON_CONTACT_ keys and queues a TransferSequence on the monitoring unit. The contacts list
 * and contactsPanel hold the same rows in the same order, and the key spellings used for loading,
 * comparing and saving must match one another.
 */
package bch.mics.monitoringunits.remote;

import bch.mics.MicsConstants;
import bch.mics.MicsSupport;
import bch.mics.app.MicsApp;
import bch.mics.config.MicsConfig;
import bch.mics.monitor.MonitorManager;
import bch.mics.remotemon.SequenceFactory;
import bch.mics.remotemon.TransferSequence;
import bch.mics.bis.types.NamedValue;
import bch.mics.bis.types.ServiceType;
import bch.mics.monitoringunits.helium.HeliumMonitoringUnit;
import bch.mics.monitoringunits.remote2.RemoteMonitoringUnit;
import bch.mics.net.ProxyException;
import bch.utility.io.FileUtils;
import bch.utility.resources.ResourceLoader;
import bch.utility.swing.ComponentFactory;
import bch.utility.swing.FormLayout;
import bch.utility.swing3.SizeLimitFilter;
import bch.utility.email.EmailValidator;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.text.AbstractDocument;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

/**
 * Most fields are package-private. The listeners, FilteredTextField and ContactPanel instances are
 * all constructed with this panel as an argument.
 */
public class RemoteMonitoringPanel extends JPanel {
	
	/**
	 * The enabled states of the start and stop buttons are always kept opposite. The constructor
	 * seeds them from app.isRemoteMonitoringActive(), and setActivation flips both together.
	 */
	final JButton startButton  = new JButton(" Start ", ResourceLoader.getInstance().getIcon("bch/mics/pics/green.gif"));
	final JButton stopButton = new JButton(" Stop ", ResourceLoader.getInstance().getIcon("bch/mics/pics/red.gif"));
	/**
	 * Its selected state is the only edit-mode flag that isEditing reads. toggleEdit uses doClick,
	 * so the EditSaveListener added in buildEditRow fires just as it does for a user click.
	 */
	final JToggleButton editToggle;
	/**
	 * Icon-only button. Its RunSequenceListener is attached in buildStatusPanel, so the button has
	 * no action when the constructor shows the firmware error pane instead.
	 */
	final JButton processButton;
	/**
	 * Red hint text maintained by updateActivationStatus. It is empty when an activation code is
	 * stored.
	 */
	private final JLabel statusLabel = ComponentFactory.createPlainLabel("");
	/**
	 * Installation address inputs, stored as address slot 1 by saveChanges. Company, street, city
	 * and zip must be non-blank for validateForm to pass.
	 */
	final JTextField installCompanyField = new FilteredTextField(this, 64, 15);
	final JTextField installRoomField = new FilteredTextField(this, 64, 15);
	final JTextField installBuildingField = new FilteredTextField(this, 64, 15);
	final JTextField installStreetField = new FilteredTextField(this, 128, 15);
	final JTextField installCityField = new FilteredTextField(this, 64, 15);
	final JTextField installStateField = new FilteredTextField(this, 50, 6);
	final JTextField installZipField = new FilteredTextField(this, 50, 6);
	final JComboBox installCountryBox;
	/**
	 * Second address inputs, all optional. hasOtherAddress treats the address as present once any
	 * one of them, the country included, is non-blank; saveChanges then writes it as slot 2.
	 */
	final JTextField otherCompanyField = new FilteredTextField(this, 64, 15);
	final JTextField otherRoomField = new FilteredTextField(this, 64, 15);
	final JTextField otherBuildingField = new FilteredTextField(this, 64, 15);
	final JTextField otherStreetField = new FilteredTextField(this, 128, 15);
	final JTextField otherCityField = new FilteredTextField(this, 64, 15);
	final JTextField otherStateField = new FilteredTextField(this, 50, 6);
	final JTextField otherZipField = new FilteredTextField(this, 50, 6);
	final JComboBox otherCountryBox;
	/**
	 * Disabled when buildContactsPanel creates the tab. AddRowListener receives this panel.
	 */
	final JButton addContactButton = ComponentFactory.createTextButton("Add");
	/**
	 * Contact rows in display order: index i holds the contact stored under suffix i+1. Every add
	 * or remove must also be applied to contactsPanel so the two stay aligned.
	 */
	final List<ContactPanel> contacts = new ArrayList();
	final JPanel contactsPanel=new JPanel();
	/**
	 * Written only by refreshLastContact.
	 */
	private final JLabel lastContactLabel = ComponentFactory.createPlainLabel("<unknown>");
	/**
	 * refreshLastContact and forceRetransmit call this unit directly, and the constructor calls
	 * refreshLastContact, so construction requires a non-null unit. setActivation and saveChanges
	 * tolerate null.
	 */
	final RemoteMonitoringUnit monitor;
	/**
	 * Maps country code to NamedValue, ordered by code, as loaded by loadCountries. It is null if
	 * loading failed, and lookupCountry then falls back to a NamedValue with an empty code.
	 */
	private final Map countriesByCode;

	


	/**
	 * The field initializers have already created the text fields by now, which is why the country
	 * boxes can copy the company fields' font further down.
	 */
	public RemoteMonitoringPanel(MicsApp app, RemoteMonitoringUnit monitor, HeliumMonitoringUnit heliumMonitoringUnit, String notes) {
		super(new BorderLayout());
		this.monitor = monitor;
		
		// Assigns countriesByCode and converts its values to an array in one expression. A failed
		// load leaves countries null at this point.
		NamedValue countries[]=(countriesByCode=loadCountries())!=null ? (NamedValue[])countriesByCode.values().toArray(new NamedValue[countriesByCode.size()]) : null;
		// Falls back to an empty array so both combo boxes can still be built and typed into. The
		// user is told once through a dialog.
		if (countries==null) {
			countries=new NamedValue[0];
			JOptionPane.showMessageDialog(this, "Error:\nCannot load country definitions", "Error", JOptionPane.ERROR_MESSAGE);
		}
		// Sorts by NamedValue's natural ordering, so the drop-down order can differ from the map's
		// code order. Both boxes receive this same sorted array.
		Arrays.sort(countries);		
		installCountryBox=new JComboBox(countries);
		// Editable so that a country outside the list can be typed. getSelectedCountry resolves
		// typed text by name, and a name that matches no entry yields an empty code.
		installCountryBox.setEditable(true);
		// Caps typed country text at 64 characters through a SizeLimitFilter on the editor's
		// document.
		limitEditorLength(installCountryBox, 64);
		addCountrySuggestions(installCountryBox, countries);
		otherCountryBox=new JComboBox(countries);
		otherCountryBox.setEditable(true);
		limitEditorLength(otherCountryBox, 64);
		addCountrySuggestions(otherCountryBox, countries);
		installCountryBox.setFont(installCompanyField.getFont());
		otherCountryBox.setFont(otherCompanyField.getFont());
		
		this.editToggle = new JToggleButton("Edit", ResourceLoader.getInstance().getIcon("bch/mics/pics/change.gif"));


		
		setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
		
		// The button states come from the application's activation state, not from the
		// REMOTEMON_ACTIVATED property that setActivation writes.
		boolean activated=app.isRemoteMonitoringActive();
		startButton.setEnabled(!activated);
		startButton.addActionListener(new EnableActionListener(this, app));
		stopButton.setEnabled(activated);
		stopButton.addActionListener(new DisableActionListener(this, app));
		
		processButton=ComponentFactory.createButton("", ResourceLoader.getInstance().getIcon("bch/mics/pics/process.png"));
		
		try {
			// This is true only when a BSMS connection exists, is connected and isFirmwareOutdated
			// returns false, that is, when the connection reports no remote-monitoring support.
			// With no connection the panel is built normally.
			boolean firmwareTooOld=MonitorManager.getInstance().getBsmsConnection()!=null && MonitorManager.getInstance().getBsmsConnection().isConnected() && !isFirmwareOutdated(heliumMonitoringUnit);
			// When support is missing and monitoring is not active, only the error pane is added.
			// The status and customer panels are never built, so processButton gets no listener
			// and the form fields are not laid out.
			if (firmwareTooOld && !activated) {
				MicsSupport.logWarning("Note: for reliable remote monitoring operation\nan update of the BSMS/ELCB firmware is highly recommended.");
				this.add(ComponentFactory.createErrorPane("Error:\nBSMS/ELCB Firmware is too old to support remote monitoring.\nPlease update ELCB firmware first."), BorderLayout.NORTH);
			} else {
				// When monitoring is already active despite missing support, the panel is still
				// built. The recommendation is appended to any notes from the caller, separated by
				// a blank line, and buildStatusPanel shows the notes in an error pane.
				if (firmwareTooOld) {
					String x="Note: for reliable remote monitoring operation, an update of the BSMS/ELCB firmware is highly recommended.";
					notes=(notes==null || notes.length()==0) ? x : notes + "\n\n" + x;
				}
				
				add(buildStatusPanel(app.getConfig(), notes, activated), BorderLayout.NORTH);
				add(buildCustomerPanel(app.getConfig()), BorderLayout.CENTER);
			}
			
		} catch (ProxyException e) {
			// If the firmware query throws, the centre area shows the connection error in place of
			// the customer panel.
			add(ComponentFactory.createErrorPane("Connection to BSMS failed:\n\n"+e.getMessage()), BorderLayout.CENTER);
		}
		
		// Caps the height at 400 pixels while leaving the width unbounded. This matters to
		// containers that honour maximum sizes, such as BoxLayout.
		setMaximumSize(new Dimension(Integer.MAX_VALUE, 400));

		
		// Runs last, on every path including the error ones, so the label reflects the monitor's
		// registration state.
		refreshLastContact();
	}
	
	/**
	 * Only checks whether REMOTEMON_ACT is blank after trimming. Any non-blank value clears the
	 * hint without being examined.
	 */
	void updateActivationStatus(MicsConfig config) {
		if (config.getProperty("REMOTEMON_ACT", "").trim().length()==0) {
			statusLabel.setText("activation-code missing");
		} else {
			statusLabel.setText("");
		}
	}
	
	/**
	 * Returns the connection's remote-monitoring support flag, which the constructor negates to
	 * get firmwareTooOld. It assumes getBsmsConnection() is non-null; the constructor checks that
	 * first through short-circuit evaluation.
	 */
	private boolean isFirmwareOutdated(HeliumMonitoringUnit heliumMonitoringUnit) throws ProxyException {
		return MonitorManager.getInstance().getBsmsConnection().supportsRemoteMonitoring();
	}

	/**
	 * Edit mode has no flag of its own: it is simply the toggle's selected state.
	 */
	public boolean isEditing() {
		return editToggle.isSelected();
	}

	public void toggleEdit() {
		editToggle.doClick();
	}
	
	/**
	 * Checks only the installation country. An empty key means getSelectedCountry found no listed
	 * entry for the typed text, so the user must confirm with OK; Cancel or closing the dialog
	 * returns false.
	 */
	final boolean validateCountry() {
		NamedValue v=getSelectedCountry(installCountryBox);
		if (v.key.length()==0 && JOptionPane.showConfirmDialog(this, 
			"Please ensure that the English country name is entered.\n'"+v.label+"' does not exist in the list.\n\nAre you sure you want to use this setting?",
			"Country",
			JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE)!=JOptionPane.OK_OPTION) {
			return false;
		}
		return true;
	}
	
	/**
	 * Returns null when the form is acceptable, otherwise the first problem found. With
	 * autoCorrectEntries=true, contact panels for which isBlank() is true are removed first.
	 */
	String validateForm(boolean autoCorrectEntries) {
		
		// Walks backwards so that removing index i does not shift the indices still to be visited.
		// Each removal also takes the row out of contactsPanel, which keeps the two lists in step.
		if (autoCorrectEntries) {
			for(int i=contacts.size()-1; i>=0; i--) {
				ContactPanel p = contacts.get(i);
				if (p.isBlank()) {
					contacts.remove(i);
					contactsPanel.remove(p);
					contactsPanel.updateUI();
				}
			}
		}
		
		// The cleaned text is written back into the visible fields before any check runs, so the
		// user sees the result even when validation then fails.
		installCompanyField.setText(normalizeText(installCompanyField.getText()));
		installRoomField.setText(normalizeText(installRoomField.getText()));
		installBuildingField.setText(normalizeText(installBuildingField.getText()));
		installStreetField.setText(normalizeText(installStreetField.getText()));
		installCityField.setText(normalizeText(installCityField.getText()));
		installStateField.setText(normalizeText(installStateField.getText()));
		installZipField.setText(normalizeText(installZipField.getText()));
		otherCompanyField.setText(normalizeText(otherCompanyField.getText()));
		otherRoomField.setText(normalizeText(otherRoomField.getText()));
		otherBuildingField.setText(normalizeText(otherBuildingField.getText()));
		otherStreetField.setText(normalizeText(otherStreetField.getText()));
		otherCityField.setText(normalizeText(otherCityField.getText()));
		otherStateField.setText(normalizeText(otherStateField.getText()));
		otherZipField.setText(normalizeText(otherZipField.getText()));
		
		// Salutation, reports-to, deputy and the marketing checkbox are selections, so they are
		// left untouched here.
		for (Iterator it=contacts.iterator(); it.hasNext();) {
			ContactPanel p = (ContactPanel)it.next();
			p.firstName.setText(normalizeText(p.firstName.getText()));
			p.lastName.setText(normalizeText(p.lastName.getText()));
			p.jobTitle.setText(normalizeText(p.jobTitle.getText()));
			p.department.setText(normalizeText(p.department.getText()));
			p.officePhone.setText(normalizeText(p.officePhone.getText()));
			p.mobilePhone.setText(normalizeText(p.mobilePhone.getText()));
			p.homePhone.setText(normalizeText(p.homePhone.getText()));
			p.otherPhone.setText(normalizeText(p.otherPhone.getText()));
			p.email.setText(normalizeText(p.email.getText()));
			p.email2.setText(normalizeText(p.email2.getText()));
			p.description.setText(normalizeText(p.description.getText()));
		}
		
		// A blank e-mail field is allowed, but a non-blank one must pass EmailValidator. The first
		// invalid address, scanning contacts in order and e-mail before e-mail 2, is the one
		// reported.
		for (Iterator it=contacts.iterator(); it.hasNext();) {
			ContactPanel p = (ContactPanel)it.next();
			String s = p.email.getText();
			if (s.trim().length()>0 && !EmailValidator.isValid(s)) {				
				return "EMail is not valid: "+s;				
			}
			s = p.email2.getText();
			if (s.trim().length()>0 && !EmailValidator.isValid(s)) {
				return "EMail 2 is not valid: "+s;
			}			
		}
		
		// The remaining checks run in a fixed order and only the first failure is returned, so
		// each attempt reports a single problem.
		if (contacts.size()<1) {
			return "Please define at least one contact";			
		}
		if (installCompanyField.getText().trim().length()==0) {			
			return "Installation address: Please fill out 'Company name'";			
		}
		if (installStreetField.getText().trim().length()==0) {			
			return "Installation address: Please fill out 'Street'";			
		}
		if (installCityField.getText().trim().length()==0) {			
			return "Installation address: Please fill out 'City'";			
		}
		if (installZipField.getText().trim().length()==0) {			
			return "Installation address: Please fill out 'Zip'";			
		}
		// Tests the combo's current item in string form, whether it is a NamedValue or typed text.
		// An unlisted name passes here and is only questioned by validateCountry.
		if ((""+installCountryBox.getSelectedItem()).trim().length()==0) {			
			return "Installation address: Please fill out 'Country'";			

		}
		
		// Passes as soon as one contact reports isComplete(). The message tells the user which
		// fields to supply.
		boolean c=false;
		for (Iterator it=contacts.iterator(); it.hasNext();) {
			ContactPanel p = (ContactPanel)it.next();			
			if (p.isComplete()) {
				c=true;				
			}
		}
		if (!c) {
			return "At least one contact should provide the following fields:" +
			"\n\nSalutation" +
			"\nFirstname" +
			"\nLastname" +
			"\nJob title" +
			"\none phone number" +
			"\none email address\n";			
		}
		
		// null signals that the form is acceptable.
		return null;
		
	}

	/**
	 * enabled=true switches monitoring on and enabled=false switches it off. Each path needs a YES
	 * from the user, and enabling also requires the form to validate.
	 */
	void setActivation(boolean enabled, MicsConfig config) {
		if (enabled) {
			
			String msg;
			// Validates with autoCorrectEntries=false, so blank contact rows are kept and take
			// part in the checks.
			if (!((msg=validateForm(false))==null)) {
				JOptionPane.showMessageDialog(this, msg, "Missing Data", JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			
			// With no activation code stored, the code-request sequence is scheduled on the event
			// thread instead. The method returns at once, without writing REMOTEMON_ACTIVATED or
			// calling onConfigChanged.
			if (config.getProperty("REMOTEMON_ACT", "").trim().length()==0) {
				SwingUtilities.invokeLater(new RunSequenceRunnable(this, config));
				return;
			} else {

				// Any answer other than YES, including closing the dialog, leaves the
				// configuration and the buttons unchanged.
				if (JOptionPane.showConfirmDialog(this,
					"Acme strongly recommends its activation. Active follow-up by Acme\n" +
				"may require an agreement, please contact your local office for further\n" +
				"information or visit " + config.getProperty("REMOTEMON_SUPPORT_WEBSITE", "www.acme.example") + "\n" +
				"\n" +
				"Confirm and activate this feature?", 
				"ACME Remote Monitoring", 
				JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, ResourceLoader.getInstance().getIcon("bch/mics/pics/yes.gif"))!=JOptionPane.YES_OPTION) {
					return;
				}				

				config.setProperty("REMOTEMON_ACTIVATED", "true");

				startButton.setEnabled(false);
				stopButton.setEnabled(true);
			}				
			
		} else {
			// As when enabling, only a YES proceeds. Any other answer returns before anything
			// changes.
			if (JOptionPane.showConfirmDialog(this,
					"Acme strongly recommends you to keep this option activated. In case of\n" +
					"questions, please contact your local office for further information or visit\n" +
					""+config.getProperty("REMOTEMON_SUPPORT_WEBSITE", "www.acme.example")+"\n"+
					"\n"+
					"Do you really want to disable the ACME Remote Monitoring feature?",  
					
					"ACME Remote Monitoring", 
					JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, ResourceLoader.getInstance().getIcon("bch/mics/pics/close.gif"))!=JOptionPane.YES_OPTION) {
				return;
			}
			
			MicsSupport.logWarning("Remote-Monitoring switched off by user");			
			config.setProperty("REMOTEMON_ACTIVATED", "false");
			startButton.setEnabled(true);
			stopButton.setEnabled(false);
			
			// The status message is sent after REMOTEMON_ACTIVATED has already been set to
			// "false". It is skipped when no monitoring unit was supplied.
			if (monitor!=null) {
				monitor.sendStatusMessage();	
			}
		}

		// Reached only after a confirmed change. Listeners are notified first, and the flag is
		// then read back from config, so RunUnitRunnable is queued after enabling but not after
		// disabling.
		config.onConfigChanged();
		if ("true".equalsIgnoreCase(config.getProperty("REMOTEMON_ACTIVATED"))) {
			SwingUtilities.invokeLater(new RunUnitRunnable(this));
			
		}
	}
	
	/**
	 * Places the recommendation text above a row holding start, stop, the activation hint, the
	 * last-contact label and processButton. Notes, when non-null, go below it in an error pane.
	 */
	private JPanel buildStatusPanel(MicsConfig config, String notes, boolean activated) {
		JPanel p=new JPanel(new BorderLayout());
		
		JPanel ta=new JPanel(new BorderLayout());
		ta.add(ComponentFactory.createHtmlPane(
				
				"It is highly recommended to activate remote monitoring.\n" +
				"Acme shall receive only diagnostic data that are relevant for the system health and " +
				"performance. Active follow-up by Acme may require an agreement, please contact " +
				"your local office for further information or visit "+config.getProperty("REMOTEMON_SUPPORT_WEBSITE", "www.acme.example")+""
				), BorderLayout.CENTER);
		
		JPanel ban=new JPanel();
		ban.setLayout(new BoxLayout(ban, BoxLayout.X_AXIS));
		ban.setBorder(BorderFactory.createEmptyBorder(6, 0, 12, 4));
		ban.add(Box.createHorizontalStrut(12));
		ban.add(this.startButton);		
		ban.add(Box.createHorizontalStrut(12));
		ban.add(this.stopButton);
		
		ban.add(Box.createHorizontalStrut(12));
		statusLabel.setForeground(Color.RED);
		ban.add(statusLabel);
		// Called after statusLabel is in the row, so the hint is already set when the panel first
		// shows.
		updateActivationStatus(config);
				
		
		// The glue pushes the last-contact group and processButton to the right edge of the row.
		ban.add(Box.createHorizontalGlue());		
		ban.add(ComponentFactory.createPlainLabel("Last contact:  "));
		lastContactLabel.setFont(UIManager.getFont("Label.font").deriveFont(Font.ITALIC));
		lastContactLabel.setForeground(new Color(0, 0, 128));
		
		ban.add(lastContactLabel);
		processButton.setMargin(new Insets(0, 0, 0, 0));
		// addActionListener adds one more listener on each call, so this builder must run only
		// once per panel to avoid duplicate sequence runs.
		processButton.addActionListener(new RunSequenceListener(this, config));
		ban.add(Box.createHorizontalStrut(12));
		ban.add(processButton);
		ta.add(ban, BorderLayout.SOUTH);
		p.add(ta, BorderLayout.CENTER);
		
		// A non-null but empty notes string still creates an empty error pane.
		if (notes!=null) {
			JPanel banBan=new JPanel(new BorderLayout());
			banBan.setBorder(BorderFactory.createEmptyBorder(0, 0, 8, 0));			
			banBan.add(ComponentFactory.createErrorPane(notes), BorderLayout.CENTER);
			p.add(banBan, BorderLayout.SOUTH);
		}
		
		return p;
	}
	
	/**
	 * Builds "company, city, code" from the installation address, or returns null after telling
	 * the user that the form is incomplete. For company "Foo Ltd", city "Bar" and a listed country
	 * with code "ABC", the result is "Foo Ltd, Bar, ABC"; an unlisted country adds an empty code,
	 * leaving a trailing ", ".
	 */
	final String summarizeAddress() {
		StringBuilder sb=new StringBuilder();
		String msg;
		// validateForm has already cleaned the fields when it passes, so the trim calls below act
		// on normalized text.
		if (!((msg=validateForm(false))==null)) {
			JOptionPane.showMessageDialog(this, "Note:\nto request an activation-code, please fill out mandatory address/contact fields first.", "Missing Data", JOptionPane.INFORMATION_MESSAGE);
			return null;
		}

		sb.append(installCompanyField.getText().trim()).append(", ");
		sb.append(installCityField.getText().trim()).append(", ");		
		sb.append(getSelectedCountry(installCountryBox).key);
		
		return sb.toString();
	}
	
	/**
	 * A registered monitor shows its last contact time in dark blue, or "<unknown>" when
	 * getLastContact() is negative. An unregistered monitor shows "<transmission failed>" in dark
	 * red.
	 */
	final void refreshLastContact() {
		if (monitor.isRegistered()) {
			lastContactLabel.setForeground(new Color(0, 0, 128));
			lastContactLabel.setText(monitor.getLastContact()<0 ? "<unknown>" : MicsSupport.fullDateTimeFormat.get().format(Long.valueOf(monitor.getLastContact())));	
		} else {
			lastContactLabel.setForeground(new Color(128, 0, 0));
			lastContactLabel.setText("<transmission failed>");
		}
		
	}

	private JPanel buildCustomerPanel(MicsConfig config) {
		JPanel p=new JPanel(new BorderLayout());
		p.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createTitledBorder("Customer Information"), 
				BorderFactory.createEmptyBorder(4, 4, 4, 4)));
		
		// setIconAt below relies on this tab order: Address at index 0, Contacts at index 1.
		JTabbedPane t=new JTabbedPane();
		t.add("Address",  buildAddressPanel(config));
		t.add("Contacts", buildContactsPanel(config));		
		
		t.setIconAt(0, ResourceLoader.getInstance().getIcon("bch/mics/pics/letter.png"));
		t.setIconAt(1, ResourceLoader.getInstance().getIcon("bch/mics/pics/contact.png"));		
		
		p.add(t, BorderLayout.CENTER);
		p.add(buildEditRow(config), BorderLayout.SOUTH);
		return p;
	}
	
	/**
	 * Lays out the installation and second address forms side by side, disables every input and
	 * fills both from the numbered REMOTEMON_ADDRESS_ properties.
	 */
	private JPanel buildAddressPanel(MicsConfig config) {
		JPanel grid=new JPanel();
		grid.setLayout(new GridLayout(1, 2));
		grid.setBorder(BorderFactory.createEmptyBorder(8, 4, 4, 4));
		
		// Clears the selection first, so a country missing from config leaves the box blank
		// instead of showing the first list entry.
		installCountryBox.setSelectedItem("");
		otherCountryBox.setSelectedItem("");
		
		// Pins each minimum size to its preferred size so the form layout does not squeeze an
		// input below its natural width.
		installCompanyField.setMinimumSize(installCompanyField.getPreferredSize());
		installRoomField.setMinimumSize(installRoomField.getPreferredSize());
		installBuildingField.setMinimumSize(installBuildingField.getPreferredSize());
		installStreetField.setMinimumSize(installStreetField.getPreferredSize());
		installCityField.setMinimumSize(installCityField.getPreferredSize());
		installStateField.setMinimumSize(installStateField.getPreferredSize());
		installZipField.setMinimumSize(installZipField.getPreferredSize());
		installCountryBox.setMinimumSize(installCountryBox.getPreferredSize());
		
		otherCompanyField.setMinimumSize(otherCompanyField.getPreferredSize());
		otherRoomField.setMinimumSize(otherRoomField.getPreferredSize());
		otherBuildingField.setMinimumSize(otherBuildingField.getPreferredSize());
		otherStreetField.setMinimumSize(otherStreetField.getPreferredSize());
		otherCityField.setMinimumSize(otherCityField.getPreferredSize());
		otherStateField.setMinimumSize(otherStateField.getPreferredSize());
		otherZipField.setMinimumSize(otherZipField.getPreferredSize());
		otherCountryBox.setMinimumSize(otherCountryBox.getPreferredSize());
		
		// Every address input starts disabled, like addContactButton in buildContactsPanel. This
		// method enables none of them.
		installCompanyField.setEnabled(false);
		installRoomField.setEnabled(false);
		installBuildingField.setEnabled(false);
		installStreetField.setEnabled(false);
		installCityField.setEnabled(false);
		installStateField.setEnabled(false);
		installZipField.setEnabled(false);
		installCountryBox.setEnabled(false);
		otherCompanyField.setEnabled(false);
		otherRoomField.setEnabled(false);
		otherBuildingField.setEnabled(false);
		otherStreetField.setEnabled(false);
		otherCityField.setEnabled(false);
		otherStateField.setEnabled(false);
		otherZipField.setEnabled(false);
		otherCountryBox.setEnabled(false);
		
		JPanel p1=new JPanel();
		p1.setBorder(BorderFactory.createTitledBorder(ServiceType.INSTALLATION.description+" Address"));
		// Labels and inputs are added in pairs to a two-column FormLayout. Required fields carry a
		// trailing "*" that matches the checks in validateForm.
		FormLayout form1=new FormLayout(2, p1);
		form1.addComponent(ComponentFactory.createPlainLabel("Company name *"));
		form1.addComponent(installCompanyField);
		form1.addComponent(ComponentFactory.createPlainLabel("Room"));
		form1.addComponent(installRoomField);
		form1.addComponent(ComponentFactory.createPlainLabel("Building"));
		form1.addComponent(installBuildingField);
		form1.addComponent(ComponentFactory.createPlainLabel("Street *"));
		form1.addComponent(installStreetField);
		form1.addComponent(ComponentFactory.createPlainLabel("City *"));
		form1.addComponent(installCityField);
		form1.addComponent(ComponentFactory.createPlainLabel("State"));
		form1.addComponent(installStateField);
		form1.addComponent(ComponentFactory.createPlainLabel("Zip *"));
		form1.addComponent(installZipField);
		form1.addComponent(ComponentFactory.createPlainLabel("Country *"));
		form1.addComponent(installCountryBox);
		form1.addFiller();
		form1.breakRow();
		form1.addComponent(ComponentFactory.createPlainLabel("* required fields"));		
		
		JPanel p2=new JPanel();
		p2.setBorder(BorderFactory.createTitledBorder(ServiceType.OTHER.description+" Address"));
		FormLayout form2=new FormLayout(2, p2);
		form2.addComponent(ComponentFactory.createPlainLabel("Company name"));
		form2.addComponent(otherCompanyField);
		form2.addComponent(ComponentFactory.createPlainLabel("Room"));
		form2.addComponent(otherRoomField);
		form2.addComponent(ComponentFactory.createPlainLabel("Building"));
		form2.addComponent(otherBuildingField);
		form2.addComponent(ComponentFactory.createPlainLabel("Street"));
		form2.addComponent(otherStreetField);
		form2.addComponent(ComponentFactory.createPlainLabel("City"));
		form2.addComponent(otherCityField);
		form2.addComponent(ComponentFactory.createPlainLabel("State"));
		form2.addComponent(otherStateField);
		form2.addComponent(ComponentFactory.createPlainLabel("Zip"));
		form2.addComponent(otherZipField);
		form2.addComponent(ComponentFactory.createPlainLabel("Country"));
		form2.addComponent(otherCountryBox);
		
		grid.add(p1);
		grid.add(p2);
		
		form1.addFiller();
		form2.addFiller();			
				
		// parseInt throws NumberFormatException for a non-numeric count or type, and the exception
		// propagates out of the constructor. Slots are read by type code, so when two slots share
		// a type the later one overwrites the fields. saveChanges always writes the installation
		// address to slot 1 and the second address to slot 2.
		int addrCount=Integer.parseInt(config.getProperty("REMOTEMON_ADDRESS_CNT", "0"));
		for (int i=1; i<=addrCount; i++) {
			ServiceType t= ServiceType.fromCode(Integer.parseInt(config.getProperty("REMOTEMON_ADDRESS_type"+i, "0")));										
			if (t==ServiceType.INSTALLATION) {
				installCompanyField.setText(config.getDecodedProperty("REMOTEMON_ADDRESS_company_name"+i, ""));
				installRoomField.setText(config.getDecodedProperty("REMOTEMON_ADDRESS_room"+i, ""));
				installBuildingField.setText(config.getDecodedProperty("REMOTEMON_ADDRESS_building"+i, ""));
				installStreetField.setText(config.getDecodedProperty("REMOTEMON_ADDRESS_street"+i, ""));
				installCityField.setText(config.getDecodedProperty("REMOTEMON_ADDRESS_city"+i, ""));
				installStateField.setText(config.getDecodedProperty("REMOTEMON_ADDRESS_state"+i, ""));
				installZipField.setText(config.getDecodedProperty("REMOTEMON_ADDRESS_zip"+i, ""));
				// Resolved through lookupCountry: a stored code selects the listed entry, and a
				// name without a code still becomes a NamedValue with an empty key.
				NamedValue country=lookupCountry(
					config.getDecodedProperty("REMOTEMON_ADDRESS_country_code"+i, ""),
					config.getDecodedProperty("REMOTEMON_ADDRESS_country_name"+i, ""));
				installCountryBox.setSelectedItem(country);
				
			} else if (t==ServiceType.OTHER) {
				otherCompanyField.setText(config.getDecodedProperty("REMOTEMON_ADDRESS_company_name"+i, ""));
				otherRoomField.setText(config.getDecodedProperty("REMOTEMON_ADDRESS_room"+i, ""));
				otherBuildingField.setText(config.getDecodedProperty("REMOTEMON_ADDRESS_building"+i, ""));
				otherStreetField.setText(config.getDecodedProperty("REMOTEMON_ADDRESS_street"+i, ""));
				otherCityField.setText(config.getDecodedProperty("REMOTEMON_ADDRESS_city"+i, ""));
				otherStateField.setText(config.getDecodedProperty("REMOTEMON_ADDRESS_state"+i, ""));
				otherZipField.setText(config.getDecodedProperty("REMOTEMON_ADDRESS_zip"+i, ""));
				NamedValue country=lookupCountry(
					config.getDecodedProperty("REMOTEMON_ADDRESS_country_code"+i, ""),
					config.getDecodedProperty("REMOTEMON_ADDRESS_country_name"+i, ""));
				otherCountryBox.setSelectedItem(country);
			} else {
				MicsSupport.logWarning("unsupported address type in conf: "+t);	
			}			
		}
		
		return grid;
	}
	
	/**
	 * Builds the contacts tab: a vertical, always-scrolling column of ContactPanel rows with the
	 * Add button on the right, filled from slots 1 to REMOTEMON_CONTACT_CNT.
	 */
	private JPanel buildContactsPanel(MicsConfig config) {
		JPanel p=new JPanel(new BorderLayout());
		p.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));	
		
		JPanel rightColumn=new JPanel();
		rightColumn.setLayout(new BoxLayout(rightColumn, BoxLayout.Y_AXIS));
		addContactButton.setEnabled(false);
		addContactButton.setToolTipText("add a new contact");
		addContactButton.addActionListener(new AddRowListener(this));
		rightColumn.add(addContactButton);
		p.add(rightColumn, BorderLayout.EAST);
		
		contactsPanel.setLayout(new BoxLayout(contactsPanel, BoxLayout.Y_AXIS));
		p.add(new JScrollPane(contactsPanel, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER), BorderLayout.CENTER);		
				
		int contactCount=Integer.parseInt(config.getProperty("REMOTEMON_CONTACT_CNT", "0"));
		for (int i=1; i<=contactCount; i++) {			
			// Each row is appended to contacts and contactsPanel together. This keeps the index
			// i-1 to slot i mapping that saveChanges and hasContactChanged depend on.
			ContactPanel cp=new ContactPanel(this, i);
			contacts.add(cp);
			contactsPanel.add(cp);
			
			// The key names here, spelling included, must match those in saveChanges and
			// hasContactChanged exactly, or stored values will not round-trip.
			cp.salutation.setSelectedItem(config.getDecodedProperty("REMOTEMON_CONTACT_saluation"+i, ""));
			cp.firstName.setText(config.getDecodedProperty("REMOTEMON_CONTACT_firstname"+i, ""));
			cp.lastName.setText(config.getDecodedProperty("REMOTEMON_CONTACT_lastname"+i, ""));
			cp.jobTitle.setText(config.getDecodedProperty("REMOTEMON_CONTACT_job_title"+i, ""));
			cp.department.setText(config.getDecodedProperty("REMOTEMON_CONTACT_department"+i, ""));
			cp.reportsTo.setSelectedItem(config.getDecodedProperty("REMOTEMON_CONTACT_reports_to"+i, ""));
			// The productMarketing checkbox is driven by the opt_out_marketing_emails key. It is
			// read with plain getProperty, matching the plain setProperty used when saving.
			cp.productMarketing.setSelected(Boolean.parseBoolean(config.getProperty("REMOTEMON_CONTACT_opt_out_marketing_emails"+i, "false")));
			cp.officePhone.setText(config.getDecodedProperty("REMOTEMON_CONTACT_office_phone"+i, ""));
			cp.mobilePhone.setText(config.getDecodedProperty("REMOTEMON_CONTACT_mobile_phone"+i, ""));
			cp.homePhone.setText(config.getDecodedProperty("REMOTEMON_CONTACT_home_phone"+i, ""));
			cp.otherPhone.setText(config.getDecodedProperty("REMOTEMON_CONTACT_other_phone"+i, ""));
			cp.email.setText(config.getDecodedProperty("REMOTEMON_CONTACT_email"+i, ""));
			cp.email2.setText(config.getDecodedProperty("REMOTEMON_CONTACT_email2"+i, ""));
			cp.deputy.setSelectedItem(config.getDecodedProperty("REMOTEMON_CONTACT_deputy"+i, ""));
			cp.description.setText(config.getDecodedProperty("REMOTEMON_CONTACT_description"+i, ""));
		}
		// Refreshes the look of contactsPanel after the rows have been added.
		contactsPanel.updateUI();
		return p;
	}
	
	private JPanel buildEditRow(MicsConfig config) {
		JPanel p=new JPanel(new FlowLayout(FlowLayout.LEFT));
		p.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
		
		editToggle.setToolTipText("modify customer data for remote monitoring");
		editToggle.setMargin(new Insets(1, 1, 1, 1));
		// Fixes the toggle's size at its preferred size plus 20 pixels of width.
		ComponentFactory.setFixedSize(editToggle, editToggle.getPreferredSize().width+20, editToggle.getPreferredSize().height);
		editToggle.addActionListener(new EditSaveListener(this, config));
		p.add(editToggle);
		
		return p;
	}
	
	
	
	
	/**
	 * Writes the form to config only when something differs from what is stored, or
	 * unconditionally when force is true, then queues a TransferSequence for the changed parts. No
	 * validation happens here: the fields are written exactly as they stand.
	 */
	void saveChanges(MicsConfig config, boolean force) throws IOException {
		
		boolean contactStructChange=false;
		boolean addressStructChange=false;
		boolean isChanged=false;
		
		if (force) {
			isChanged=true;
			addressStructChange=true;
			contactStructChange=true;
		} else {
			// A change in the address count, 1 or 2, already marks the address part as changed, so
			// the per-field comparisons are skipped. The comparisons trim and ignore case, so an
			// edit that only changes letter case or surrounding spaces is not detected.
			if (hasInstallAddressCountChanged(config)) {
				isChanged=true;
				addressStructChange=true;
			} else {
				if (hasInstallAddressChanged(config)) {
					isChanged=true;
					addressStructChange=true;
				}
				// The second address is compared only when present. Removing it completely is
				// caught by the count check above.
				if (hasOtherAddress() && hasOtherAddressChanged(config)) {
					isChanged=true;
					addressStructChange=true;
				}
			}
			
			// Rows are compared slot by slot only when the count matches, and the scan stops at
			// the first difference.
			if (hasContactCountChanged(config)) {
				isChanged=true;
				contactStructChange=true;
			} else {
				for (int i=0; i<contacts.size(); i++) {
					if (hasContactChanged(config, (i+1))) {
						isChanged=true;
						contactStructChange=true;
						break;
					}
				}
			}
		}
		
		// These copies are the values passed to SequenceFactory, telling it which parts changed.
		boolean addressFlag=addressStructChange;
		boolean contactFlag=contactStructChange;
		
		if (isChanged) {
			MicsSupport.logInfo("Remote Monitoring contact/address info: saving changes");
			int addrCount;
			int r;
			
			// The installation address always goes to slot 1, with its country stored as both code
			// and name through getSelectedCountry.
			r=1;
			addrCount=1;
			config.setProperty("REMOTEMON_ADDRESS_type"+r, ""+ServiceType.INSTALLATION.code);
			config.setEncodedProperty("REMOTEMON_ADDRESS_company_name"+r, installCompanyField.getText());
			config.setEncodedProperty("REMOTEMON_ADDRESS_room"+r, installRoomField.getText());
			config.setEncodedProperty("REMOTEMON_ADDRESS_building"+r, installBuildingField.getText());			
			config.setEncodedProperty("REMOTEMON_ADDRESS_street"+r, installStreetField.getText());
			config.setEncodedProperty("REMOTEMON_ADDRESS_city"+r, installCityField.getText());
			config.setEncodedProperty("REMOTEMON_ADDRESS_state"+r, installStateField.getText());
			config.setEncodedProperty("REMOTEMON_ADDRESS_zip"+r, installZipField.getText());
			NamedValue x=getSelectedCountry(installCountryBox);
			config.setEncodedProperty("REMOTEMON_ADDRESS_country_code"+r, x.key);
			config.setEncodedProperty("REMOTEMON_ADDRESS_country_name"+r, x.label);
			// Replaces typed text in the box with the resolved NamedValue, so the box now holds
			// the same kind of value that the comparison methods produce through lookupCountry.
			installCountryBox.setSelectedItem(x);			
						
			if (hasOtherAddress()) {
				addrCount=2;
				r=2;
				config.setProperty("REMOTEMON_ADDRESS_type"+r, ""+ServiceType.OTHER.code);
				config.setEncodedProperty("REMOTEMON_ADDRESS_company_name"+r, otherCompanyField.getText());
				config.setEncodedProperty("REMOTEMON_ADDRESS_room"+r, otherRoomField.getText());
				config.setEncodedProperty("REMOTEMON_ADDRESS_building"+r, otherBuildingField.getText());
				config.setEncodedProperty("REMOTEMON_ADDRESS_street"+r, otherStreetField.getText());
				config.setEncodedProperty("REMOTEMON_ADDRESS_city"+r, otherCityField.getText());
				config.setEncodedProperty("REMOTEMON_ADDRESS_state"+r, otherStateField.getText());
				config.setEncodedProperty("REMOTEMON_ADDRESS_zip"+r, otherZipField.getText());
				x=getSelectedCountry(otherCountryBox);
				config.setEncodedProperty("REMOTEMON_ADDRESS_country_code"+r, x.key);
				config.setEncodedProperty("REMOTEMON_ADDRESS_country_name"+r, x.label);
				otherCountryBox.setSelectedItem(x);
			} else {
				// Without a second address, slot 2 is blanked so that stale values are not read
				// back later, and the count written below stays 1.
				config.setProperty("REMOTEMON_ADDRESS_type"+2, "");
				config.setEncodedProperty("REMOTEMON_ADDRESS_company_name"+2, "");
				config.setEncodedProperty("REMOTEMON_ADDRESS_room"+2, "");
				config.setEncodedProperty("REMOTEMON_ADDRESS_building"+2, "");
				config.setEncodedProperty("REMOTEMON_ADDRESS_street"+2, "");
				config.setEncodedProperty("REMOTEMON_ADDRESS_city"+2, "");
				config.setEncodedProperty("REMOTEMON_ADDRESS_state"+2, "");
				config.setEncodedProperty("REMOTEMON_ADDRESS_zip"+2, "");
				config.setEncodedProperty("REMOTEMON_ADDRESS_country_code"+2, "");
				config.setEncodedProperty("REMOTEMON_ADDRESS_country_name"+2, "");				
			}
			config.setProperty("REMOTEMON_ADDRESS_CNT", ""+addrCount);
			
			// The old count must be read before the next line overwrites it, because it bounds the
			// cleanup loop. For example, 3 stored contacts reduced to 1 rewrite slot 1 and blank
			// slots 2 and 3.
			int contactCount=Integer.parseInt(config.getProperty("REMOTEMON_CONTACT_CNT", "0"));
			config.setProperty("REMOTEMON_CONTACT_CNT", ""+contacts.size());
			for (int i=1; i<=contacts.size(); i++) {
				// Combo selections are stored in their string form.
				config.setEncodedProperty("REMOTEMON_CONTACT_saluation"+i, ""+contacts.get(i-1).salutation.getSelectedItem());
				config.setEncodedProperty("REMOTEMON_CONTACT_firstname"+i, contacts.get(i-1).firstName.getText());
				config.setEncodedProperty("REMOTEMON_CONTACT_lastname"+i, contacts.get(i-1).lastName.getText());
				config.setEncodedProperty("REMOTEMON_CONTACT_job_title"+i, contacts.get(i-1).jobTitle.getText());
				config.setEncodedProperty("REMOTEMON_CONTACT_department"+i, contacts.get(i-1).department.getText());
				config.setEncodedProperty("REMOTEMON_CONTACT_reports_to"+i, ""+contacts.get(i-1).reportsTo.getSelectedItem());
				config.setProperty("REMOTEMON_CONTACT_opt_out_marketing_emails"+i, ""+contacts.get(i-1).productMarketing.isSelected());
				config.setEncodedProperty("REMOTEMON_CONTACT_office_phone"+i, contacts.get(i-1).officePhone.getText());
				config.setEncodedProperty("REMOTEMON_CONTACT_mobile_phone"+i, contacts.get(i-1).mobilePhone.getText());
				config.setEncodedProperty("REMOTEMON_CONTACT_home_phone"+i, contacts.get(i-1).homePhone.getText());
				config.setEncodedProperty("REMOTEMON_CONTACT_other_phone"+i, contacts.get(i-1).otherPhone.getText());
				config.setEncodedProperty("REMOTEMON_CONTACT_email"+i, contacts.get(i-1).email.getText());
				config.setEncodedProperty("REMOTEMON_CONTACT_email2"+i, contacts.get(i-1).email2.getText());
				config.setEncodedProperty("REMOTEMON_CONTACT_deputy"+i, ""+contacts.get(i-1).deputy.getSelectedItem());				
				config.setEncodedProperty("REMOTEMON_CONTACT_description"+i, contacts.get(i-1).description.getText());
				
			}
			// clear entries of contacts that were removed
			for (int i=(contacts.size()+1); i<=contactCount; i++) {
				config.setEncodedProperty("REMOTEMON_CONTACT_saluation"+i, "");
				config.setEncodedProperty("REMOTEMON_CONTACT_firstname"+i, "");
				config.setEncodedProperty("REMOTEMON_CONTACT_lastname"+i, "");
				config.setEncodedProperty("REMOTEMON_CONTACT_job_title"+i, "");
				config.setEncodedProperty("REMOTEMON_CONTACT_department"+i, "");
				config.setEncodedProperty("REMOTEMON_CONTACT_reports_to"+i, "");
				config.setProperty("REMOTEMON_CONTACT_opt_out_marketing_emails"+i, "false");
				config.setEncodedProperty("REMOTEMON_CONTACT_office_phone"+i, "");
				config.setEncodedProperty("REMOTEMON_CONTACT_mobile_phone"+i, "");
				config.setEncodedProperty("REMOTEMON_CONTACT_home_phone"+i, "");
				config.setEncodedProperty("REMOTEMON_CONTACT_other_phone"+i, "");
				config.setEncodedProperty("REMOTEMON_CONTACT_email"+i, "");
				config.setEncodedProperty("REMOTEMON_CONTACT_email2"+i, "");
				config.setEncodedProperty("REMOTEMON_CONTACT_deputy"+i, "");				
				config.setEncodedProperty("REMOTEMON_CONTACT_description"+i, "");
			}
		
			// Listeners are notified only after every key has been written, and before the
			// sequence is built from that same config.
			config.onConfigChanged();
			
			// A null sequence or a missing monitor means nothing is queued. The config has already
			// been updated either way.
			TransferSequence seq=SequenceFactory.createSequence(config, addressFlag, contactFlag);
			if (seq!=null && monitor!=null) {
				monitor.getSequenceQueue().enqueue(seq);
			}
			
			
		} else {
			MicsSupport.logInfo("Remote Monitoring contact/address info: no changes");
		}
		
	}
	
	
	/**
	 * Clears the stored transfer hashes, the system UID and the last-contact time, and resets the
	 * monitor's sent and contact state. It then rewrites all customer data with force=true, asks
	 * the monitor to read data and reports the outcome in a dialog.
	 */
	void forceRetransmit(Component parent, MicsConfig config, boolean requestedByUser) {
		MicsSupport.logInfo("Remote Monitoring force re-transmission");
		// MicsConstants.verbose is global state. The finally block restores the saved value, so a
		// run requested by the user raises verbosity only for its own duration, even when an
		// exception occurs.
		boolean verboseBackup=MicsConstants.verbose;
		try {
			config.setProperty("REMOTEMON_LAST_SE_HASH", "");
			config.setProperty("REMOTEMON_LAST_DA_HASH_HE", "");
			config.setProperty("REMOTEMON_LAST_DA_HASH_N2", "");
			config.setProperty("REMOTEMON_SYSTEM_UID", "-1");
			config.setProperty("REMOTEMON_LAST_CONTACT", "-1");
			
			monitor.resetSeSent();
			monitor.resetContactTimes();
			


			// force=true marks both address and contact data as changed, so a full sequence is
			// queued even when the form matches the config.
			saveChanges(config, true);
			
			if (requestedByUser) {
				MicsConstants.verbose=true;
			}
			
			monitor.readData();
			
			refreshLastContact();
			
			// The success dialog appears only when the user asked for the transfer, while the
			// failure dialog always appears.
			if (monitor.isRegistered()) {
				if (requestedByUser) {
					JOptionPane.showMessageDialog(parent, "All required parameters were successfully\nre-transferred to the monitoring server.", "Transfer Successful", JOptionPane.INFORMATION_MESSAGE);
				}
			} else {
				JOptionPane.showMessageDialog(parent, "Transmission to the monitoring server has failed.", "Transfer Failed", JOptionPane.ERROR_MESSAGE);				
			}
		} catch (IOException e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(parent, "Error:\n"+e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);				
		} finally {
			MicsConstants.verbose=verboseBackup;
		}
	}
	
	/**
	 * The country counts through the combo's string form, so any non-blank typed or selected value
	 * makes the second address present.
	 */
	private boolean hasOtherAddress() {
		if (otherCompanyField.getText().trim().length()>0) {
			return true;
		}
		if (otherRoomField.getText().trim().length()>0) {
			return true;
		}
		if (otherBuildingField.getText().trim().length()>0) {
			return true;
		}
		if (otherStreetField.getText().trim().length()>0) {
			return true;
		}
		if (otherCityField.getText().trim().length()>0) {
			return true;
		}
		if (otherStateField.getText().trim().length()>0) {
			return true;
		}
		if (otherZipField.getText().trim().length()>0) {
			return true;
		}
		if (("" + otherCountryBox.getSelectedItem()).trim().length()>0) {
			return true;
		}
		
		return false;
	}

	/**
	 * Compares every installation field with slot 1. All checks run even after a mismatch, and the
	 * result is true if any of them differed.
	 */
	private boolean hasInstallAddressChanged(MicsConfig config) {
		int r=1;
		boolean c=false;
		if (!config.getDecodedProperty("REMOTEMON_ADDRESS_company_name"+r, "").equalsIgnoreCase(installCompanyField.getText().trim())) {
			c=true;
		}
		if (!config.getDecodedProperty("REMOTEMON_ADDRESS_room"+r, "").equalsIgnoreCase(installRoomField.getText().trim())) {
			c=true;
		}		
		if (!config.getDecodedProperty("REMOTEMON_ADDRESS_building"+r, "").equalsIgnoreCase(installBuildingField.getText().trim())) {
			c=true;
		}
		if (!config.getDecodedProperty("REMOTEMON_ADDRESS_street"+r, "").equalsIgnoreCase(installStreetField.getText().trim())) {
			c=true;
		}
		if (!config.getDecodedProperty("REMOTEMON_ADDRESS_city"+r, "").equalsIgnoreCase(installCityField.getText().trim())) {
			c=true;
		}
		if (!config.getDecodedProperty("REMOTEMON_ADDRESS_state"+r, "").equalsIgnoreCase(installStateField.getText().trim())) {
			c=true;
		}
		if (!config.getDecodedProperty("REMOTEMON_ADDRESS_zip"+r, "").equalsIgnoreCase(installZipField.getText().trim())) {
			c=true;
		}
		// The stored code and name are resolved with lookupCountry and compared through
		// NamedValue.equals with the current selection. A typed name that resolves to a listed
		// country therefore matches that country's stored code.
		if (!lookupCountry(
			config.getDecodedProperty("REMOTEMON_ADDRESS_country_code"+r, ""), 
			config.getDecodedProperty("REMOTEMON_ADDRESS_country_name"+r, "")).equals(getSelectedCountry(installCountryBox))) {
			c=true;
		}
		return c;
	}
	
	/**
	 * Same comparison as hasInstallAddressChanged, applied to the second address and slot 2.
	 */
	private boolean hasOtherAddressChanged(MicsConfig config) {
		int r=2;
		boolean c=false;
		if (!config.getDecodedProperty("REMOTEMON_ADDRESS_company_name"+r, "").equalsIgnoreCase(otherCompanyField.getText().trim())) {
			c=true;
		}
		if (!config.getDecodedProperty("REMOTEMON_ADDRESS_room"+r, "").equalsIgnoreCase(otherRoomField.getText().trim())) {
			c=true;
		}
		if (!config.getDecodedProperty("REMOTEMON_ADDRESS_building"+r, "").equalsIgnoreCase(otherBuildingField.getText().trim())) {
			c=true;
		}
		if (!config.getDecodedProperty("REMOTEMON_ADDRESS_street"+r, "").equalsIgnoreCase(otherStreetField.getText().trim())) {
			c=true;
		}
		if (!config.getDecodedProperty("REMOTEMON_ADDRESS_city"+r, "").equalsIgnoreCase(otherCityField.getText().trim())) {
			c=true;
		}
		if (!config.getDecodedProperty("REMOTEMON_ADDRESS_state"+r, "").equalsIgnoreCase(otherStateField.getText().trim())) {
			c=true;
		}
		if (!config.getDecodedProperty("REMOTEMON_ADDRESS_zip"+r, "").equalsIgnoreCase(otherZipField.getText().trim())) {
			c=true;
		}
		if (!lookupCountry(
			config.getDecodedProperty("REMOTEMON_ADDRESS_country_code"+r, ""), 
			config.getDecodedProperty("REMOTEMON_ADDRESS_country_name"+r, "")).equals(getSelectedCountry(otherCountryBox))) {
			c=true;
		}
		return c;
	}
	
	/**
	 * r is the 1-based slot, and the row compared is contacts.get(r-1). The caller must keep r
	 * within 1 to contacts.size().
	 */
	private boolean hasContactChanged(MicsConfig config, int r) {
		boolean c=false;
		if (!config.getDecodedProperty("REMOTEMON_CONTACT_saluation"+r, "").equalsIgnoreCase((""+contacts.get(r-1).salutation.getSelectedItem()).trim())) {
			c=true;
		}
		if (!config.getDecodedProperty("REMOTEMON_CONTACT_firstname"+r, "").equalsIgnoreCase(contacts.get(r-1).firstName.getText().trim())) {
			c=true;
		}
		if (!config.getDecodedProperty("REMOTEMON_CONTACT_lastname"+r, "").equalsIgnoreCase(contacts.get(r-1).lastName.getText().trim())) {
			c=true;
		}
		if (!config.getDecodedProperty("REMOTEMON_CONTACT_job_title"+r, "").equalsIgnoreCase(contacts.get(r-1).jobTitle.getText().trim())) {
			c=true;
		}
		if (!config.getDecodedProperty("REMOTEMON_CONTACT_department"+r, "").equalsIgnoreCase(contacts.get(r-1).department.getText().trim())) {
			c=true;
		}
		if (!config.getDecodedProperty("REMOTEMON_CONTACT_reports_to"+r, "").equalsIgnoreCase((""+contacts.get(r-1).reportsTo.getSelectedItem()).trim())) {
			c=true;
		}
		// Read with getProperty and compared with the checkbox state as "true" or "false". A
		// missing key defaults to "" and therefore always counts as changed.
		if (!config.getProperty("REMOTEMON_CONTACT_opt_out_marketing_emails"+r, "").equalsIgnoreCase(""+contacts.get(r-1).productMarketing.isSelected())) {
			c=true;
		}
		if (!config.getDecodedProperty("REMOTEMON_CONTACT_office_phone"+r, "").equalsIgnoreCase(contacts.get(r-1).officePhone.getText().trim())) {
			c=true;
		}
		if (!config.getDecodedProperty("REMOTEMON_CONTACT_mobile_phone"+r, "").equalsIgnoreCase(contacts.get(r-1).mobilePhone.getText().trim())) {
			c=true;
		}
		if (!config.getDecodedProperty("REMOTEMON_CONTACT_home_phone"+r, "").equalsIgnoreCase(contacts.get(r-1).homePhone.getText().trim())) {
			c=true;
		}
		if (!config.getDecodedProperty("REMOTEMON_CONTACT_other_phone"+r, "").equalsIgnoreCase(contacts.get(r-1).otherPhone.getText().trim())) {
			c=true;
		}
		if (!config.getDecodedProperty("REMOTEMON_CONTACT_email"+r, "").equalsIgnoreCase(contacts.get(r-1).email.getText().trim())) {
			c=true;
		}
		if (!config.getDecodedProperty("REMOTEMON_CONTACT_email2"+r, "").equalsIgnoreCase(contacts.get(r-1).email2.getText().trim())) {
			c=true;
		}		
		if (!config.getDecodedProperty("REMOTEMON_CONTACT_deputy"+r, "").equalsIgnoreCase((""+contacts.get(r-1).deputy.getSelectedItem()).trim())) {
			c=true;
		}		
		if (!config.getDecodedProperty("REMOTEMON_CONTACT_description"+r, "").equalsIgnoreCase(contacts.get(r-1).description.getText().trim())) {
			c=true;
		}
		return c;
	}
		
	private boolean hasContactCountChanged(MicsConfig config) {
		// A string comparison against the stored count, with "0" as the default. With no key and
		// no rows nothing has changed; with no key and 2 rows the count has changed.
		return !config.getProperty("REMOTEMON_CONTACT_CNT", "0").equalsIgnoreCase(""+contacts.size());		
	}

	private boolean hasInstallAddressCountChanged(MicsConfig config) {
		// addrCount is 1 or 2, so a missing key, read as "0", always counts as changed. This
		// forces a full address write on the first save.
		int addrCount=hasOtherAddress() ? 2 : 1;
		return !config.getProperty("REMOTEMON_ADDRESS_CNT", "0").equalsIgnoreCase(""+addrCount);
		
	}
	
	/**
	 * Reads conf/countries.dat under the MICS home as UTF-8, skipping blank lines and lines
	 * starting with "#". A kept line needs exactly two tab-separated fields and a three-character
	 * code; any other line is dropped without a message. The TreeMap orders entries by code, and a
	 * repeated code keeps the later line.
	 */
	private static Map loadCountries() {
		Map m=new TreeMap();
		File f=new File(new File(MicsSupport.getMicsHome(), "conf"), "countries.dat");
		try {
			
			List line=FileUtils.readLinesEncoded(f, "UTF-8");
			for (Iterator it=line.iterator(); it.hasNext(); ) {				
				String s=((String)it.next()).trim();				
				if (s.length()==0 || s.startsWith("#")) {
					continue;
				}				
				String[] x = s.split("\\t");
				if (x.length==2) {
					String code=x[0].trim();
					if (code.length()==3) {
						String name=x[1].trim();
						m.put(code, new NamedValue(code, name));					
					}
				}				
			}
			// Throwing here reuses the catch block below, so an empty file is logged and reported
			// as null just like an unreadable one.
			if (m.size()==0) {
				throw new IOException("no entries found");
			}
			return m;
		} catch (Exception e) {
			MicsSupport.logWarning("Cannot read country file "+f+": "+e.getMessage());
			e.printStackTrace();
			return null;
		}
	}
	
	// unknown countries are returned with an empty code
	public NamedValue lookupCountry(String code, String altName) {
		// A non-blank code is looked up uppercased and trimmed, and a miss does not fall back to
		// the name. Only a blank code leads to a case-insensitive search of the labels in code
		// order. For example, ("", " France ") returns the entry labelled France if there is one,
		// else a NamedValue with an empty key and the label "France".
		NamedValue v;		
		if (code.trim().length()>0) {
			if (countriesByCode!=null && (v=(NamedValue)countriesByCode.get(code.toUpperCase().trim()))!=null) {
				return v;
			}
		} else if (countriesByCode!=null && altName.trim().length()>0) {
			for (Iterator it = countriesByCode.values().iterator(); it.hasNext();) {
				v = (NamedValue)it.next();
				if (v.label.equalsIgnoreCase(altName.trim())) {
					return v;
				}
			}
		}
		return new NamedValue("", altName.trim());
	}
	
	/**
	 * A selected NamedValue is returned unchanged. Otherwise the trimmed text of the item is
	 * resolved by name, after "USA" in any letter case is rewritten to "United States", which the
	 * combo is then updated to show.
	 */
	public NamedValue getSelectedCountry(JComboBox cb) {		
		NamedValue value;
		Object obj;
		String name, code;
		if ((obj=cb.getSelectedItem()) instanceof NamedValue) {
			value = (NamedValue)obj;
		} else {
			code="";
			name=(""+obj).trim();
			
			if (name.equalsIgnoreCase("USA")) {
				name="United States";
				cb.setSelectedItem(name);
			}
			value=lookupCountry(code, name);
		}
		return value;
	}
	
	/**
	 * Casts the editor component to JTextComponent, which holds for the default editor of an
	 * editable JComboBox. A document that is not an AbstractDocument gets no limit.
	 */
	static void limitEditorLength(JComboBox combo, int maxLength) {
		Object comp = combo.getEditor().getEditorComponent();
		final Document doc = ((JTextComponent)comp).getDocument();
		if (doc instanceof AbstractDocument) {
			((AbstractDocument)doc).setDocumentFilter(new SizeLimitFilter(maxLength));				
		}		
	}
	
	/**
	 * Turns newlines and tabs into spaces, drops carriage returns, replaces ";" with a space,
	 * halves runs of spaces in one pass and trims. Tracing "a;\tb\r\n": it becomes "a; b " after
	 * the first three replacements, then "a  b ", then "a b ", then "a b" after the trim. Four
	 * spaces in a row only shrink to two. A null input throws.
	 */
	private static String normalizeText(String s) {
		s=s.replace("\n", " ");
		s=s.replace("\r", "");
		s=s.replace("\t", " ");
		s=s.replace(";", " ");
		s=s.replace("  ", " ");
		s=s.trim();
		return s;
	}
	/**
	 * Only an editable combo gets the AutoCompleteKeyAdapter. It is attached to the editor's text
	 * component and given the sorted country array and the combo.
	 */
	private static void  addCountrySuggestions(JComboBox combo, NamedValue[] countries) {
		if (combo.isEditable()) {
			JTextComponent ed = (JTextComponent)combo.getEditor().getEditorComponent();
			final AutoCompleteKeyAdapter l=new AutoCompleteKeyAdapter(ed, countries, combo);
			ed.addKeyListener(l);				
		}
	}
}
