/*
 * Builds the administration tab as a scrollable column of rows: connection-settings panels, a
 * level-logfile panel beside an application info panel, and a control row that also holds the
 * remote-monitoring status. The constructor reads feature flags from the application singleton
 * once to decide which panels appear. It then registers the panel with each supplied monitor, runs
 * one update check at once and schedules further checks on a timer. Several fields (the IP labels,
 * logfile label and area, status document and update button) are placed by the create* builders
 * and later rewritten by the refresh and check methods, so the builders must run first. refresh()
 * moves the rebuild onto the Swing event thread.
 */
package bch.mics.administration;

import bch.mics.MicsConstants;
import bch.mics.MicsSupport;
import bch.mics.app.MicsApp;
import bch.mics.bsms.BsmsCommunicationManager;
import bch.mics.crco.transfer.CrcoTransfer;
import bch.mics.topspin.TopSpinLevelProvider;
import bch.mics.email.ui.JacConnection;
import bch.mics.config.MicsConfig;
import bch.mics.monitor.MonitorManager;
import bch.mics.monitoringunits.Refreshable;
import bch.mics.monitoringunits.bsnl.BsnlMonitoringUnit;
import bch.mics.monitoringunits.gyrotron.GyrotronMonitoringUnit;
import bch.mics.monitoringunits.helium.HeliumMonitoringUnit;
import bch.mics.monitoringunits.helium.measurement.Measurement;
import bch.mics.monitoringunits.nitrogen.NitrogenMonitoringUnit;
import bch.mics.monitoringunits.remote2.RemoteMonitoringUnit;
import bch.mics.monitoringunits.remote.RemoteMonitoringPanel;
import bch.mics.monitoringunits.rsjac.RsJacStatus;
import bch.mics.ui.BackgroundPanel;
import bch.mics.ui.MainFrame;
import bch.mics.ui.TabContent;
import bch.mics.install.InstallHelper2;
import bch.mics.install.LicenseEntry;
import bch.utility.common.FlagHolder;
import bch.utility.common.TimeUtil;
import bch.utility.swing.ComponentFactory;
import bch.utility.swing.DialogButtonPanel;
import bch.utility.swing.FormLayout;
import bch.utility.swing.ScaledGridLayout;
import bch.utility.dialog.calendar.DialogType;
import bch.utility.dialog.calendar.FilePathField;
import bch.utility.dialog.calendar.PathType;
import bch.utility.io.FileUtils;
import bch.utility.resources.ResourceLoader;
import bch.utility.swing3.StyledConsole;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Timer;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

/**
 * The "Administration" tab panel
 */
public class AdministrationPanel extends BackgroundPanel implements TabContent,
        Refreshable {

    /**
     * Shows the path of the helium level logfile; refreshTopSpinLogStatus sets its text and color,
     * including "<not used>" when BSMS is enabled.
     */
    private final JLabel logfileLabel = ComponentFactory.createSmallLabel("");
    /**
     * Holds warnings about that logfile, one per line, drawn in the error color;
     * refreshTopSpinLogStatus leaves it empty when nothing is wrong or when BSMS is enabled.
     */
    private final JTextArea logfileArea = new JTextArea(1, 10);
    /**
     * Read once in the constructor. When true, the View and Change logfile buttons are disabled,
     * the logfile status shows "<not used>" and the BSMS IP label shows "<not used>".
     */
    private final boolean bsmsEnabled;

    /**
     * Placed by the service panel created with primary true and filled by updateBsmsStatus with
     * the main JAC connection info, or "-" when that info is null.
     */
    private final JLabel primaryIpLabel = ComponentFactory
            .createSmallLabel("");
    /**
     * Placed by the service panel created with primary false and filled by updateBsmsStatus from
     * the auxiliary JAC service; shows "-" when there is no service or no info, and "<error>" when
     * the lookup throws IOException.
     */
    private final JLabel secondaryIpLabel = ComponentFactory.createSmallLabel("");
    /**
     * Opens the remote monitoring settings through SettingsInvokeListener; createBrukerPanel sets
     * its enabled state once, and later status refreshes do not change it.
     */
    private final JButton configureButton = ComponentFactory.createSmallButton(
            "Configure", (Icon) ResourceLoader.getInstance().getIcon("bch/mics/pics/magnet_globe.png"));
    /**
     * Styled text shown in the remote monitoring status pane; every refreshRemoteMonitoringStatus
     * call clears it and writes it again, and the pane picks up the new text because it displays
     * this same document.
     */
    private final StyledConsole statusDocument = new StyledConsole(false);
    private final JButton killButton = new JButton("Kill MICS",
            ResourceLoader.getInstance().getIcon("bch/mics/pics/cellconversioninvalid.gif"));
    private final JButton webServerButton = ComponentFactory
            .createSmallButton("Web Server",
                    (Icon) ResourceLoader.getInstance().getIcon("bch/mics/pics/webserver.gif"));
    /**
     * Package-private so the helper listener classes can reach it; each checkForUpdates call hides
     * it first, and it becomes visible only when an acceptable server version is found.
     */
    final JButton updateButton = ComponentFactory.createTextButton("");
    /**
     * Tells the user why no update button is shown: no update, no connection to the update server,
     * or automatic checks disabled.
     */
    private final JLabel updateStatusLabel = ComponentFactory
            .createSmallLabel("");

    //MICS update functionality
    //========================================
    private Timer updateTimer = null;
    //--------------------------------------------------------------------------------

    final HeliumMonitoringUnit heliumMonitor;
    /**
     * Null when no nitrogen unit exists. It selects "He/N2" or "He" in getGasName and decides
     * whether the no-N2-sensor notes appear in the remote monitoring texts.
     */
    final NitrogenMonitoringUnit nitrogenMonitor;
    final BsnlMonitoringUnit bsnlMonitor;
    /**
     * Kept only so the constructor can register this panel as its listener when it is non-null.
     */
    private final GyrotronMonitoringUnit crcoMonitor;
    /**
     * Passed to the remote monitoring dialog; refreshRemoteMonitoringStatus calls isRegistered on
     * it whenever remote monitoring is active, so it must be non-null in that case.
     */
    private final RemoteMonitoringUnit bmsMonitor;


    /**
     * Builds the "Administration" status UI.
     *
     * @param frame the associated mainframe
     * @param jac the JAC status to listen to
     * @param helium the helium monitor
     * @param nitrogen the nitrogen monitor
     * @param bsnl the BSNL monitor
     * @param crco the gyrotron monitor
     * @param bms the remote monitor
     */
    public AdministrationPanel(
            final MainFrame frame,
            final RsJacStatus jac,
            final HeliumMonitoringUnit helium,
            final NitrogenMonitoringUnit nitrogen,
            final BsnlMonitoringUnit bsnl,
            final GyrotronMonitoringUnit crco,
            final RemoteMonitoringUnit bms) {
        // Order matters in this constructor: the monitor fields and bsmsEnabled are assigned
        // before any builder runs, because the builders read them, and the builders place the
        // shared labels that the refresh methods rewrite later.
        super(new BorderLayout());

        heliumMonitor = helium;
        nitrogenMonitor = nitrogen;
        bsnlMonitor = bsnl;
        crcoMonitor = crco;
        bmsMonitor = bms;
        bsmsEnabled = MicsApp.getInstance().isBsmsActivated();
        boolean bsnlBox = MicsApp.getInstance().hasBsnl();
        // Service panels are considered only when cmuBox is true, that is when any monitoring unit
        // exists or the gyrotron CF feature is reported.
        boolean cmuBox = MicsApp.getInstance().isAnyMonitoringUnit() || MicsApp.getInstance().hasGyrCf();

        this.setBorder(BorderFactory.createEmptyBorder(7, 7, 7, 7));
        this.add(createHeaderPanel(), BorderLayout.NORTH);

        final JPanel main = new JPanel();
        main.setBorder(null);
        main.setLayout(new BoxLayout(main, BoxLayout.Y_AXIS));
        main.setOpaque(false);

        // Everything below the header scrolls vertically; the scroll pane and its viewport are
        // made non-opaque so this panel's own background shows through.
        final JScrollPane scrollV = new JScrollPane(main);
        scrollV.setBorder(new EmptyBorder(0, 0, 0, 0));
        scrollV.getViewport().setBorder(null);
        scrollV.getViewport().setOpaque(false);
        scrollV.setOpaque(false);

        this.add(scrollV, BorderLayout.CENTER);
        
        {
        	// First row: the BSMS panel always, then the liquefier panel when BSNL is present,
        	// then the service panels.
        	JPanel rowPanel = new JPanel(new ScaledGridLayout(1, 2));
        	rowPanel.setBorder(BorderFactory.createEmptyBorder(7, 0, 0, 0));
        	rowPanel.setOpaque(false);
        	
        	final JPanel bsms = createBsmsPanel();
        	rowPanel.add(bsms);
        	
        	if (bsnlBox)
        	{
        	    final JPanel liquefier = createLiquefierPanel();
        	    rowPanel.add(liquefier);
        	}

        	if (cmuBox) {
            	// The else-if chain adds at most one primary service panel and takes the first
            	// true test; for example, if both BNL and RZ are reported present, only the
            	// CMU/BNL panel appears. Every panel in this chain uses primaryIpLabel.
            	if (MicsApp.getInstance().isBnlPresent()) {
            	    rowPanel.add(this.createServicePanel("CMU", "BNL", true));
                } else if (MicsApp.getInstance().isRsCmuMagRs()) {
                    rowPanel.add(this.createServicePanel("CMU", "RS", true));
                } else if (MicsApp.getInstance().isRzPresent()) {
                    rowPanel.add(this.createServicePanel("CMU", "RZ", true));
                } else if (MicsApp.getInstance().isBsnlJacCu5()) {
                    rowPanel.add(this.createServicePanel("CU5", "BSNL", true));
                }
    
                // The gyrotron panel is added in addition to any panel from the chain above and
                // passes primary false, so it shows secondaryIpLabel.
                if (MicsApp.getInstance().isGyrCfPresent()) {
                	rowPanel.add(this.createServicePanel("CMU", "GYR", false));
                }
        	}
        	main.add(rowPanel);
        }

        {
        	// Second row: the logfile panel takes the remaining width in CENTER, and the info
        	// panel keeps its preferred width at EAST.
        	JPanel rowPanel = new JPanel(new BorderLayout());
        	rowPanel.setBorder(BorderFactory.createEmptyBorder(7, 0, 7, 0));
        	rowPanel.setOpaque(false);
        	
        	final JPanel topspin = createTopSpinLogPanel();
        	rowPanel.add(topspin, BorderLayout.CENTER);

        	final JPanel micsInfo = createMicsInfoPanel(frame);
        	rowPanel.add(micsInfo, BorderLayout.EAST);
        	
        	main.add(rowPanel); 
        }

        // Third row: the control buttons, with the remote monitoring panel attached on their right
        // by createControlPanel.
        main.add(createControlPanel());

        // add us as a listener
        if (heliumMonitor != null)
        	heliumMonitor.addListener(this);
        // Each source is registered only when non-null, so any unit may be absent; the BSNL unit
        // is stored but not registered here.
        if (nitrogenMonitor != null)
        	nitrogenMonitor.addListener(this);
        if (jac != null)
        	jac.addListener(this);
        if (crcoMonitor != null)
        	crcoMonitor.addListener(this);
        if (bmsMonitor != null)
        	bmsMonitor.addListener(this);


// ----------------------------------------------------------------------------------------
        // MICS update functionality
        final boolean checkForUpdate = Boolean.parseBoolean(MicsApp.getInstance().getConfig().getProperty("CHECK_FOR_UPDATE", "true"));
        // Passes click false, so this first check can only change the update button and status
        // label and never writes the console notice. CHECK_FOR_UPDATE defaults to "true" when
        // absent; Boolean.parseBoolean treats any value other than "true" (ignoring case) as
        // false.
        checkForUpdates(checkForUpdate, false); //performed immediately

        //further checks run on a dedicated background timer thread
        if (checkForUpdate) {
            // When checks are disabled, no timer is started; the immediate call above then looks
            // for a recent preinstalled zip instead of asking the server.
            startUpdateCheck(); //schedule check (one time/day)
        }
// ----------------------------------------------------------------------------------------
    }

    /**
     * MICS updates
     * =================================================================
     */
    void startUpdateCheck() {
        // Cancelling a previous timer first keeps at most one scheduled check alive across
        // repeated calls.
        if (updateTimer != null) {
            updateTimer.cancel();
        }
        // Timer(String) starts a named, non-daemon background thread that runs UpdateCheckTask off
        // the Swing event thread.
        updateTimer = new Timer("MICS-Update-Check");
        // The first run comes after 120 * 1000 = 120,000 ms (two minutes), then every 24 * 60 * 60
        // * 1000 = 86,400,000 ms (one day); the long cast makes the product be computed in long
        // arithmetic.
        updateTimer.schedule(new UpdateCheckTask(this), 120 * 1000, 24 * 60 * (long)60 * 1000); //daily
    }

    /**
     * Cancels the timer and drops it so a later startUpdateCheck builds a fresh one; does nothing
     * when no timer is running.
     */
    void stopUpdateCheck() {
        if (updateTimer != null) {
            updateTimer.cancel();
            updateTimer = null;
        }
    }
    //--------------------------------------------------------------------------------


	private String getGasName()
	{
		// Inserted into user messages; depends only on whether a nitrogen monitor was passed to
		// the constructor.
		return (this.nitrogenMonitor != null) ? "He/N2" : "He";
	}

	/**
	 * Builds a three-column form with rows for the IP address, starting the service tool and
	 * opening the service web page. The primary flag selects which shared IP label is placed and
	 * is handed to both button listeners; name and serviceName only shape the border title, labels
	 * and tooltips.
	 */
	private JPanel createServicePanel(final String name, final String serviceName, final boolean primary) {
        JPanel panel = new JPanel();
        FormLayout termLayout = new FormLayout(3, panel);
        termLayout.setColumnWeights(0, 0, 10);
        panel.setOpaque(false);

        panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory
                .createEmptyBorder(7, 0, 0, 0), BorderFactory
                .createTitledBorder(name + " / " + serviceName + " Settings")));

        termLayout.addComponent(ComponentFactory.createSmallLabel(name + " IP: "));
        if (primary) {
            termLayout.addComponent(primaryIpLabel);
        } else {
            termLayout.addComponent(secondaryIpLabel);
        }
        // The empty label fills the third column so the next row starts fresh; the spacer
        // separates the rows.
        termLayout.addLabel("");
        termLayout.addSpacer();

        final JButton serviceTool = ComponentFactory.createSmallButton("Start",
                (Icon) ResourceLoader.getInstance().getIcon("bch/mics/pics/tool2.png"));
        serviceTool.setToolTipText("start the " + name + " service tool");
        serviceTool.setMargin(new Insets(0, 0, 0, 0));
        termLayout.addComponent(ComponentFactory.createSmallLabel("Service Tool"));
        termLayout.addComponent(serviceTool);
        termLayout.addLabel("");
        termLayout.addSpacer();
        // ServicetoolStartListener receives this panel and the primary flag.
        serviceTool.addActionListener(new ServicetoolStartListener(this, primary));

        final JButton openTerm = ComponentFactory.createSmallButton("Open",
                (Icon) ResourceLoader.getInstance().getIcon("bch/mics/pics/hyperlink.png"));
        openTerm.setToolTipText("open the default browser with the " + name + " service page");
        openTerm.setMargin(new Insets(0, 0, 0, 0));
        termLayout.addComponent(ComponentFactory.createSmallLabel(name + " Service Web"));
        termLayout.addComponent(openTerm);
        termLayout.addLabel("");
        // ConnectionCheckListener receives the same primary flag as the service tool button.
        openTerm.addActionListener(new ConnectionCheckListener(this, primary));

        // Gives Start and Open the same size so the column lines up.
        ComponentFactory.equalizeButtonSizes(serviceTool, openTerm);

        termLayout.addFiller();

        return (panel);
    }

    /**
     * Creates the Bruker Remote Monitoring Panel
     *
     * @return the panel
     */
    private JPanel createBrukerPanel() {

        // controls
        JPanel brukerPanel = new JPanel(new BorderLayout(15, 15));
        // The outer BorderLayout gaps of 15 pixels leave space around the form inside the titled
        // border.
        brukerPanel.setOpaque(false);

        brukerPanel.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createEmptyBorder(7, 0, 0, 0),
                BorderFactory.createTitledBorder(
                        "BRUKER Remote Monitoring")));

        JPanel panel = new JPanel();
        panel.setOpaque(false);
        FormLayout formLayout = new FormLayout(2, panel);
        formLayout.setColumnWeights(0, 10);

        // status
        refreshRemoteMonitoringStatus();

        // A listener is added each time this builder runs; createControlPanel is the only caller
        // and runs once from the constructor.
        configureButton.addActionListener(new SettingsInvokeListener(this));
        // Evaluated once at build time; if the activation conditions change later, this button
        // keeps its old state while the status text is refreshed.
        configureButton.setEnabled(MicsApp.getInstance().canActivateRemoteMonitoring(null));
        configureButton.setMargin(new Insets(0, 0, 0, 0));
        configureButton.setToolTipText(
    	 "configures the BRUKER remote monitoring feature");
        configureButton.setMargin(new Insets(0, 0, 0, 0));

        // The pane displays the shared statusDocument, which refreshRemoteMonitoringStatus already
        // filled above; later refreshes appear here without rebuilding the pane.
        JTextPane statusPane = new JTextPane(
        		statusDocument);
        statusPane.setEditable(false);
        statusPane.setBackground(
        		ComponentFactory.adjustColor(
        				UIManager.getColor("Panel.background")));
        statusPane.setBorder(new EmptyBorder(5, 5, 5, 5));

        formLayout.addComponent((statusPane));
        formLayout.addComponent(configureButton);
        formLayout.addFiller();

        brukerPanel.add(panel, BorderLayout.CENTER);
        return brukerPanel;
    }

    /**
     * Returns silently when MonitorManager has no BSMS connection. readParameter(false) runs
     * first, and any exception from it or from building the message sends control to the error
     * dialog, which still shows the address and local address.
     */
    void showBsmsConnection(final JButton processButton) {
    	final BsmsCommunicationManager bsmsConn = MonitorManager
                .getInstance().getBsmsConnection();
    	
        if (bsmsConn == null)
        	return;

    	try {
    		bsmsConn.readParameter(false);

    		JOptionPane.showMessageDialog(processButton,
    				"BSMS Connection:\n\nIP address:  "
    				+ bsmsConn.getAddress() + "\nInstance:  /"
    				+ bsmsConn.getLocalAddress() + "\nFirmware:  " + bsmsConn.getRemoteAddress(),
    				"BSMS Corba Connection",
    				JOptionPane.INFORMATION_MESSAGE);
    	} catch (final Exception x) {
    		JOptionPane.showMessageDialog(processButton,
    				"No Corba Connection to BSMS on "
    				+bsmsConn.getAddress() + "/" + bsmsConn.getLocalAddress(),
    				"BSMS Corba Connection",
    				JOptionPane.ERROR_MESSAGE);
    	}
	}

    /**
     * Opens a modal dialog for the remote monitoring settings and refreshes the status text after
     * it closes.
     */
    final void showRemoteMonitoring() {
    	String status = null;
    	
        // The note is built only when a nitrogen unit exists but no N2 sensor is reported;
        // otherwise the panel receives null.
        if (nitrogenMonitor != null && !MicsApp.getInstance().isN2SensorPresent())
        	status = "Note: nitrogen will NOT be monitored (no sensor present).";
        
        RemoteMonitoringPanel panel = new RemoteMonitoringPanel(
        		MicsApp.getInstance(), this.bmsMonitor, this.heliumMonitor, status);
        JDialog dialog = ComponentFactory.createDialog(MainFrame.getInstance(),
        		"BRUKER Remote Monitoring", true);
        // The window close button does nothing by itself; SaveOnCloseListener receives the window
        // events together with the panel and the dialog.
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        dialog.addWindowListener(new SaveOnCloseListener(this,
        		panel, dialog));
        dialog.getContentPane().setLayout(new BorderLayout());
        dialog.getContentPane().add(panel, BorderLayout.CENTER);
        dialog.setSize(800, 600);
        dialog.setLocationRelativeTo(MainFrame.getInstance());
        // The dialog is modal, so setVisible blocks until it closes, and the refresh below sees
        // any settings changed inside it.
        dialog.setVisible(true);
        refreshRemoteMonitoringStatus();
    }

    /**
     * The liquefier control panel
     * @return the control panel
     */
    private JPanel createLiquefierPanel() {
        JPanel panel = new JPanel();
        FormLayout termLayout = new FormLayout(3, panel);
        termLayout.setColumnWeights(0, 0, 10);
        panel.setOpaque(false);

        panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory
                .createEmptyBorder(7, 0, 0, 0), BorderFactory
                .createTitledBorder("N2 Liquefier")));

        termLayout.addComponent(ComponentFactory.createSmallLabel("CRCO IP: "));
        // A missing or empty CRCO_IP_KEY is shown as "<not set>".
        String crcoIp = (String) MicsApp.getInstance().getConfig().get("CRCO_IP_KEY");
        if (crcoIp == null || crcoIp.length() == 0)
            crcoIp = "<not set>";
        termLayout.addComponent(ComponentFactory.createSmallLabel(crcoIp));

        final JButton processButton = ComponentFactory.createSmallButton("",
                MicsApp.loadIcon("bch/mics/pics/process.png"));
        processButton.setToolTipText("check ftp connection to the CRCO laptop");
        termLayout.addComponent(processButton);
        processButton.setFocusPainted(false);

        // The button is disabled for the duration of showCrcoConnection, including its modal
        // message dialog. Because that method catches every Throwable, setEnabled(true) is always
        // reached.
        processButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                processButton.setEnabled(false);
                showCrcoConnection(processButton);
                processButton.setEnabled(true);
            }
        });

        termLayout.addSpacer();

        termLayout.addComponent(ComponentFactory.createSmallLabel(
                "Daily alive email to BSNL support"));
        termLayout.breakRow();

        // The alive e-mail defaults to enabled when IsN2LiquefierAliveMailActive is absent; the
        // check box label records the state at build time.
        final boolean activeEmail = Boolean.parseBoolean(
                MicsApp.getInstance().getConfig().getProperty("IsN2LiquefierAliveMailActive", "true"));
        final JCheckBox aliveEmail = new SmallCheckBox(this,
                activeEmail ? " enabled" : " disabled", activeEmail);
        aliveEmail.setOpaque(false);
        termLayout.addComponent(aliveEmail);
        aliveEmail.addActionListener(new AliveEmailToggleListener(this, aliveEmail));

        final String ftpStatus = MicsApp.getInstance().getConfig().getProperty(
                "IsN2LiquefierFTPDeactivated", "false");
        // The warning label and the Enable FTP button appear only when the flag equals "true"
        // ignoring case; a missing key defaults to "false".
        if (ftpStatus.equalsIgnoreCase("true")) {
            final JButton reEnableFtpButton = new JButton("Enable FTP");
            reEnableFtpButton.setBackground(Color.orange);
            reEnableFtpButton
                    .setToolTipText("the FTP communication to the CRCO is currently DISABLED. Click this button to re-enable it.");

            reEnableFtpButton.addActionListener(new FtpReenableListener(this));

            final JLabel connDefect = ComponentFactory
                    .createSmallLabel("FTP connection to CRCO disabled");
            
            connDefect.setForeground(Color.red);

            termLayout.addComponent(connDefect);
            termLayout.breakRow();
            termLayout.addComponent(reEnableFtpButton);
        }

        termLayout.addSpacer();

        final JButton liquefierCheckButton = new JButton("Check",
                ResourceLoader.getInstance().getIcon("bch/mics/pics/check.gif"));
        liquefierCheckButton
                .setToolTipText("check whether the vital parts of the magnet system are working properly");
        // MonitorLaunchListener receives this panel and runs the liquefier check.
        liquefierCheckButton.addActionListener(new MonitorLaunchListener(this));

        termLayout.addComponent(ComponentFactory.createSmallLabel("Liquefier Check: "));
        liquefierCheckButton.setMargin(new Insets(0, 2, 0, 2));
        termLayout.breakRow();
        termLayout.addComponent(liquefierCheckButton);

        return (panel);
    }

    /**
     * Fetches the protocol version first; if that throws, the error dialog shows the exception
     * message and the stack trace goes to standard error. CRCO_IP_KEY is read only after a
     * successful fetch, and a missing key prints as "null".
     */
    void showCrcoConnection(final JComponent parent) {
        try {
            final String version = this.getCrcoProtocolVersion();
            final String crcoIp = MicsApp.getInstance().getConfig()
                    .getProperty("CRCO_IP_KEY", null);

            JOptionPane.showMessageDialog(parent,
                    "FTP-CRCO Laptop Connection:\n\n"
                            + "Connection status: ok" + "\nHost Address: "
                            + crcoIp
                            + "\nProtocol version: " + version,
                    "CRCO Connection Working",
                    JOptionPane.INFORMATION_MESSAGE);
        } catch (final Throwable x) {
            x.printStackTrace();

            JOptionPane.showMessageDialog(parent,
                    "The ftp connection with the CRCO laptop cannot be established:\n\n"
                            + x.getMessage(),
                    "CRCO Connection Failure",
                    JOptionPane.ERROR_MESSAGE);
        }

    }

    /**
     * Fetches the status map from the CRCO host using the four FTP settings, each null when
     * absent, then checks in this order: END key present, VERSION present, VERSION equal to "1.0"
     * ignoring case. For example, a map with VERSION=2.0 and END fails with "Bad CRCO version
     * 2.0"; a map lacking both END and VERSION reports the missing END.
     */
    private String getCrcoProtocolVersion() throws IOException {
        final MicsConfig conf = MicsApp.getInstance().getConfig();
        final Map<?, ?> content = CrcoTransfer.fetchStatusFrom(conf
                .getProperty("CRCO_IP_KEY", null), conf.getProperty(
                "CRCO_FTP_LOGIN", null), conf.getProperty("CRCO_FTP_PWD",
                null), conf.getProperty("CRCO_FTP_CRCO2MICS_PATH_KEY",
                null));

        Object version = content.get("VERSION");
        boolean complete = content.containsKey("END");

        if (complete == false)
            throw new IOException("Incomplete CRCO status file: missing END.");

        if (version == null)
            throw new IOException("Incomplete CRCO status file: missing VERSION");

        if (!version.toString().equalsIgnoreCase("1.0")) {
            throw new IOException("Bad CRCO version "+version+", only 1.0 is currently supported by MICS");
        }

        // Concatenating with an empty string turns the checked version value into a String.
        return ""+version;
    }

    /**
     * Creates the BSMS settings panel
     *
     * @return the panel
     */
    private JPanel createBsmsPanel() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 2));
        FormLayout termLayout = new FormLayout(3, panel);
        termLayout.setColumnWeights(0, 0, 10);
        panel.setOpaque(false);

        panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory
                .createEmptyBorder(7, 0, 0, 0), BorderFactory
                .createTitledBorder("BSMS Settings")));

        termLayout.addComponent(ComponentFactory.createSmallLabel("IP Address: "));
        // Only a null value becomes "<not set>"; when BSMS is not activated, the text becomes
        // "<not used>" whatever was read.
        String bsmsIp = (String) MicsApp.getInstance().getConfig().get("BSMS_IP_KEY");
        if (bsmsIp == null)
            bsmsIp = "<not set>";
        if (!bsmsEnabled)
            bsmsIp = "<not used>";
        termLayout.addComponent(ComponentFactory.createSmallLabel(bsmsIp));

        final JButton processButton = ComponentFactory.createSmallButton("",
                MicsApp.loadIcon("bch/mics/pics/process.png"));
        processButton.setToolTipText("display Corba connection details between MICS and the BSMS device");
        processButton.setMargin(new Insets(0, 2, 0, 2));
        // Enabled only when a BSMS connection exists at build time; the state is not updated
        // later.
        processButton.setEnabled(MonitorManager.getInstance().getBsmsConnection() != null);
        processButton.setFocusPainted(false);

        processButton.addActionListener(new ButtonActionListener2(this, processButton));
        termLayout.addComponent(processButton);

        BsmsCommunicationManager bsmsConn = MonitorManager.getInstance().getBsmsConnection();
        // The ELCB service is looked up only when a connection exists, and the service-web row is
        // added only when that lookup returns non-null.
        final String bsms_elcb = (bsmsConn != null) ? bsmsConn.findElcbService() : null;

        if (bsms_elcb != null) {
            termLayout.addSpacer();
            JButton openBsmsWeb = ComponentFactory.createSmallButton("Open", (Icon)ResourceLoader.getInstance().getIcon("bch/mics/pics/hyperlink.png"));
            openBsmsWeb.setMargin(new Insets(0, 0, 0, 0));
            openBsmsWeb.setToolTipText("open the default browser with the BSMS/ELCB service page");
            openBsmsWeb.setFocusPainted(false);
            // OpenPathListener receives the connection and the ELCB service value found above.
            openBsmsWeb.addActionListener(new OpenPathListener(this, bsmsConn, bsms_elcb));
            openBsmsWeb.setEnabled(bsmsConn != null);
            termLayout.addComponent(ComponentFactory.createSmallLabel("BSMS Service Web"));
            termLayout.addComponent(openBsmsWeb);
            termLayout.addLabel("");
        }

        termLayout.addFiller();

        return (panel);
    }

    /**
     * Builds the info box: version, home location, the update button with its status label, and a
     * button that opens the update-check settings.
     */
    private JPanel createMicsInfoPanel(final MainFrame frame) {
        JPanel resultpanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 15, 15));
        resultpanel.setOpaque(false);

        resultpanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory
                .createEmptyBorder(7, 0, 0, 0), BorderFactory
                .createTitledBorder("MICS Info")));

        JPanel panel = new JPanel();
        panel.setOpaque(false);
        FormLayout formLayout = new FormLayout(2, panel);
        formLayout.setColumnWeights(0, 50);

        resultpanel.add(panel);
        formLayout.addLabel("Version:  ");
        // The text joins the same version and release strings that checkForUpdates compares
        // against, so they must change together.
        JLabel versionLabel = ComponentFactory.createSmallLabel("2.23 (2025-09-29)");
        versionLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        formLayout.addComponent(versionLabel);

        formLayout.addLabel("Location:  ");
        // findMicsHome sets the flag; in verbose mode the label also shows whether the home came
        // from the system environment or from preferences.
        FlagHolder flagHolder = new FlagHolder(false);
        StringBuilder sb = new StringBuilder(""+MicsSupport.findMicsHome(flagHolder));
        if (MicsConstants.verbose)
            sb.append("    [ " + (flagHolder.isEnabled() ? "From SystemEnv" : "From Preferences") + " ]");
        JLabel home = ComponentFactory.createSmallLabel(sb.toString());
        home.setHorizontalAlignment(SwingConstants.RIGHT);
        formLayout.addComponent(home);
        formLayout.addSpacer();

// ----------------------------------------------------------------------------------------
        //MICS auto-update functionality
        formLayout.addLabel("Update:  ");
        JPanel updatePanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        updatePanel.setOpaque(false);
        updateButton.setBackground(Color.ORANGE);
        updateButton.setToolTipText("starts the MICS Update Manager in order "
                + "to download and install the latest MICS version");
        updateButton.setMargin(new Insets(1, 2, 1, 2));
        updateButton.setFocusPainted(false);
        updateButton.addActionListener(new UpdateConfirmListener(this, frame));
        updatePanel.add(updateButton);
        updatePanel.add(updateStatusLabel);
        // Hidden at build time; only checkForUpdates shows it, when it accepts a server version.
        updateButton.setVisible(false);
        formLayout.addComponent(updatePanel);

        formLayout.addLabel("");
        JButton processButton = ComponentFactory.createSmallButton("", MicsApp.loadIcon("bch/mics/pics/process.png"));
        processButton.setToolTipText("configure MICS auto update function");
        processButton.setMargin(new Insets(0, 2, 0, 2));
        processButton.setFocusPainted(false);
        // CheckForUpdateListener receives this panel and opens the update-check settings.
        processButton.addActionListener(new CheckForUpdateListener(this));
        JPanel processPanel = ComponentFactory.wrapComponent(processButton);
        processPanel.setOpaque(false);
        processPanel.add(ComponentFactory.createSmallLabel(" configure update check"));
        formLayout.addComponent(processPanel);
// ----------------------------------------------------------------------------------------

        formLayout.addFiller();

        return (resultpanel);
    }

// ----------------------------------------------------------------------------------------
    // MICS update functionality
    /**
     * Performs a check for the newest MICS version on the update server. If the
     * check is disabled, a recently downloaded install zip is looked for instead.
     *
     * @param checkLimit true, if the update server is to be queried
     * @param click      true, if the user is to be notified in case of an
     *                   update (at most once in 30 days)
     */
    void checkForUpdates(boolean checkLimit, boolean click) {
        // Resetting the button and label first means each call shows only the outcome of this
        // check.
        updateButton.setVisible(false);
        updateStatusLabel.setText("");

        // pos holds the time in milliseconds of the last console notice, with 0 meaning none; a
        // non-numeric stored value makes Long.parseLong throw NumberFormatException.
        long pos = Long.parseLong(MicsApp.getInstance().getConfig().getProperty("LAST_UPDATE_NOTIFICATION", "0"));

        //-- isUpdateNeeded --
        if (checkLimit) {
            MicsSupport.debugLog("checking MICS update state...");

            String acceptUpdate = null;

            // A null result means the update server could not be reached and leads to the "no
            // connection" branch.
            LicenseEntry lic = InstallHelper2.fetchServerVersion(MicsApp.getInstance().getConfig());
            if (lic != null) {
                try {
                    // isUpdateNeeded compares the server's product and key with the built-in
                    // version and release strings. An IOException from it is logged below and
                    // leaves acceptUpdate null, so the user then sees "no update available".
                    if (InstallHelper2.isUpdateNeeded(lic.productName, lic.licenseKey, "2.23", "2025-09-29")) {
                        MicsSupport.debugLog("\tMICS version changed on server: " + lic.productName + ",  updatemode=" + lic.state);

                        switch (lic.state) {
                            case ACTIVE: {
                                acceptUpdate = lic.productName;
                                break;
                            }
                            // An early-access version is accepted only when
                            // EARLY_ACCESS_PARTICIPANT is "true" in the configuration.
                            case EARLY_ACCESS: {
                                if (this.isEarlyAccessParticipant()) {
                                    acceptUpdate = lic.productName;
                                    MicsSupport.debugLog("\t-> system is early-access participant.");
                                } else {
                                    acceptUpdate = null;
                                    MicsSupport.debugLog("\t-> system is NO early-access participant.");
                                }

                                break;
                            }
                            // DISABLED and any other state reject the update.
                            case DISABLED:
                            default: {
                                acceptUpdate = null;
                                break;
                            }
                        }
                    }
                }
                catch (IOException e) {
                    MicsSupport.log("MICS update check failed: " + e.getMessage());
                    if (MicsConstants.verbose)
                        e.printStackTrace();
                }

                // A non-null acceptUpdate holds the product name that the button offers for
                // download.
                if (acceptUpdate != null) {
                    //-- updateAvailable --
                    MicsSupport.debugLog("\tupdate available: " + acceptUpdate);
                    updateButton.setVisible(true);
                    updateButton.setText("Download & Install MICS " + acceptUpdate);

                    if (click) {
                        // Thirty days are 30 * 24 * 60 * 60 * 1000 = 2,592,000,000 ms, with l
                        // suffixes keeping the product in long. With pos 0 the difference is the
                        // whole current epoch time, so the first notice always fires.
                        boolean updateNotification = (System.currentTimeMillis()-pos) > 30l * 24l * 60l * 60l * 1000l;

                        if (updateNotification) {
                            // The console message is written only while the update button is
                            // enabled, but the timestamp is stored either way, so the next notice
                            // waits another 30 days.
                            if (updateButton.isEnabled())
                                MonitorManager.getInstance().logToConsole("MICS Update Available",
                                        "MICS version " + acceptUpdate +
                                                " is available for download and installation in the MICS Administration tab.");

                            MicsApp.getInstance().getConfig().setProperty("LAST_UPDATE_NOTIFICATION", ""+System.currentTimeMillis());
                            MicsApp.getInstance().getConfig().onConfigChanged();
                        }
                    }
                } else {
                    //-- no update available --
                    MicsSupport.debugLog("\tno update available");
                    updateStatusLabel.setText("no update available");
                    // Resetting the stored time to 0 when no update is found makes the next
                    // detected update produce a notice at once.
                    if (pos != 0) {
                        MicsApp.getInstance().getConfig().setProperty("LAST_UPDATE_NOTIFICATION", "0");
                        MicsApp.getInstance().getConfig().onConfigChanged();
                    }
                }
            } else {
                //-- no connection --
                MicsSupport.debugLog("\tno connection to update server");
                updateStatusLabel.setText("no connection to update server");
            }
        } else {
            //-- do not check --
            MicsSupport.debugLog("automatic updates disabled");
            updateStatusLabel.setText("automatic updates disabled");
            // Clears the stored notice time the same way when checks are disabled, so re-enabling
            // them notifies at once.
            if (pos != 0) {
                MicsApp.getInstance().getConfig().setProperty("LAST_UPDATE_NOTIFICATION", "0");
                MicsApp.getInstance().getConfig().onConfigChanged();
            }

            // The expected zip inside the preinstall folder is named according to whether the
            // platform is Windows.
            File preinstallFolder = new File(MicsSupport.getMicsHome(), "preinstall");
            File preinstall = bch.utility.common.DesktopUtil.isWindows() ?
                    new File(preinstallFolder, "_mics_win32.zip") :
                    new File(preinstallFolder, "_mics_linux.zip");

            //check for recent MICS download available (check modification time of preinstallation folder)
            final long RECENT_UPDATE_TIME = 24L * 60L * 60L * 1000L;
            // A missing zip leads to no log line and no prompt.
            if (preinstall.exists()) {
                // Counts as recent only when the folder was modified less than 86,400,000 ms (24
                // hours) ago; for example, a folder modified 25 hours ago only logs "no recent
                // install zip".
                if (System.currentTimeMillis()-preinstallFolder.lastModified() < RECENT_UPDATE_TIME) {
                    MicsSupport.debugLog("recent install zip detected in " + preinstallFolder);

                    // The result is expected to hold exactly a version and a release string; null
                    // or any other length is ignored without a message.
                    String[] version = InstallHelper2.getVersionInfo(preinstall);

                    if (version != null && version.length == 2) {
                        //-- compare version infos --
                        //equal version (up to date)
                        boolean sameVersion = "2.23".equals(version[0]);
                        // A zip with the same version string is never prompted, even when its
                        // release string differs.
                        MicsSupport.debugLog("  detected: " + version[0] + " / " + version[1]);
                        MicsSupport.debugLog("  installed: 2.23 / 2025-09-29");

                        //version differs
                        if (!sameVersion) {
                            //detected version (from .zip) newer than current (-> update)
                            if (version[1].compareTo("2025-09-29") > 0) {
                                // Reached only when the versions differ and the zip's release
                                // string sorts after the built-in one. compareTo is a plain string
                                // comparison, which orders fixed-width year-month-day strings by
                                // date. The prompt is posted to the Swing event thread.
                                MicsSupport.debugLog("  -> prompt for update");

                                //-- prompt for update --
                                SwingUtilities.invokeLater(new PreinstalledUpdateRunnable(this, preinstallFolder, preinstall));
                            } else {
                                //already up to date
                                MicsSupport.debugLog("  -> up-to-date");
                            }
                        }
                    }
                } else {
                    MicsSupport.debugLog("no recent install zip detected in " + preinstallFolder);
                }
            }
        }
    }

    /**
     * Defaults to false when the key is absent.
     */
    private boolean isEarlyAccessParticipant() {
        return Boolean.parseBoolean(MicsApp.getInstance().getConfig().getProperty("EARLY_ACCESS_PARTICIPANT", "false"));
    }
// ----------------------------------------------------------------------------------------


    /**
     * Builds the TopSpin log panel
     *
     * @return the panel
     */
    private JPanel createTopSpinLogPanel() {
        // Builds the logfile box: location label, warning area, and the View and Change buttons,
        // then fills in the current status.
        JPanel panel = new JPanel(new BorderLayout());
        panel.setOpaque(false);

        panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(7, 0, 0, 0), BorderFactory.createTitledBorder("TopSpin Logfile")));

        JPanel innerPanel = new JPanel();
        innerPanel.setOpaque(false);
        FormLayout layout = new FormLayout(2, innerPanel);
        layout.setAnchor(0, 17);
        layout.setColumnWeights(0, 500);

        layout.addSpacer();

        JPanel labelRow = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        labelRow.setOpaque(false);
        layout.addLabel("");
        layout.addComponent(labelRow);
        labelRow.add(ComponentFactory.createSmallLabel("Location:  "));
        labelRow.add(logfileLabel);

        layout.addLabel("");
        layout.addComponent(logfileArea);
        logfileArea.setEditable(false);
        logfileArea.setOpaque(false);

        JPanel buttonRow = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        buttonRow.setOpaque(false);
        layout.addLabel("");
        layout.addComponent(buttonRow);

        // AdminActionListener handles View.
        JButton viewButton = new SmallFontButton(this, "View", ResourceLoader
                .getInstance().getIcon("bch/mics/pics/paper_gray.gif"));
        viewButton.setToolTipText("display the content of TopSpin's level logfile");
        viewButton.setFocusPainted(false);
        viewButton.setMargin(new Insets(0, 0, 0, 0));
        buttonRow.add(viewButton);
        // Both buttons share this flag and are disabled whenever BSMS is enabled.
        final boolean enable = !bsmsEnabled;
        viewButton.setEnabled(enable);
        viewButton.addActionListener(new AdminActionListener(this));

        final JButton changeButton = new SmallFontButtonAlt(this,
                "Change", ResourceLoader.getInstance().getIcon("bch/mics/pics/change_small.gif"));
        changeButton.setEnabled(enable);
        changeButton
                .setToolTipText("<html><body>select the TopSpin level logfile to be used.<br>"
                        + "It is usually located in the folder [TopSpin]/prog/logfiles<br>"
                        + "of your most recent TopSpin installation.</body></html>");
        changeButton.setMargin(new Insets(0, 0, 0, 0));
        buttonRow.add(Box.createHorizontalStrut(5));
        buttonRow.add(changeButton);
        // ButtonRefreshListener receives this panel and the Change button.
        changeButton.addActionListener(new ButtonRefreshListener(this, changeButton));
        ComponentFactory.equalizeButtonSizes(changeButton, viewButton);
        logfileLabel.setOpaque(false);
        layout.addSpacer();

        layout.addFiller();

        panel.add(innerPanel, BorderLayout.CENTER);

        // Runs last so the new labels get their first text; updateBsmsStatus fills the
        // service-panel IP labels, which the first row has already placed.
        refreshTopSpinLogStatus();
        updateBsmsStatus();

        return (panel);
    }

    /**
     * Shows a modal dialog for choosing the logfile folder and applies the choice only when the
     * dialog ends in a usable state.
     */
    void chooseLogfileLocation(final Component parent) {
        final MainFrame frame = MainFrame.getInstance();

        final JDialog dialog = new JDialog(frame,
                "TopSpin Logfile Location", true);

        final JPanel mainPanel = new JPanel();
        dialog.add(mainPanel, BorderLayout.CENTER);
        final FormLayout layout1 = new FormLayout(2, mainPanel);
        // The help text names the gas from getGasName and, on platforms other than Windows, adds a
        // crontab tip.
        layout1.addTextPane(
                "Specify the logfile folder from which the " + getGasName() + " levels are to be read.\n\n"
                        + "NOTE: This is usually the folder [TOPSPIN]/prog/logfiles/ of the LAST INSTALLED TopSpin version.\n"
                    + "It is highly recommended to check this path after a new TopSpin version has been installed.\n\n"
                    + "Measurements will be written to the logfile by the TopSpin 'helevtransfer' daemon, daily at 3 AM."
        + (bch.utility.common.DesktopUtil.isWindows() ? "" : "\n\nTip: If several TopSpin versions are installed,\ntry \"crontab -l\" to detect the location of the logfile in use."));
        layout1.addSpacer();

        // The chooser starts at the folder of the current helium logfile.
        File selectedFolder = MicsSupport.getHeliumLogfile().getParentFile();
        final FilePathField pathField = new FilePathField(selectedFolder,
                "ts_logfiles",
                "Please select the [TOPSPIN]/prog/logfiles/ folder of the latest installed TopSpin",
                DialogType.Open, PathType.Directory);
        pathField.approveText = "Choose";
        layout1.addLabel("Logfile location to be used: ");
        pathField.setColumns(300);
        layout1.addComponent(pathField);
        layout1.addLabel("");
        final JLabel info = new JLabel("File information");
        layout1.addComponent(info);

        // The folder history returned here feeds both the info listener and the optional combo
        // box.
        final List<File> pathList = MicsSupport.actualizeLogfiles(selectedFolder);
        final ActionListener listener = new LogfileCheckListener(this, pathField, pathList, info);
        // Calling the listener once with a null event fills the info label before any edit; the
        // document listener then runs it again on each change of the path text.
        listener.actionPerformed(null);
        pathField.getPathField().getDocument().addDocumentListener(
                new DocumentChangeListener(this, listener));

        // The history combo appears only when the list is non-empty; FolderComboListener receives
        // both the path field and the combo.
        if (pathList.size() > 0) {
            @SuppressWarnings("unchecked")
            final JComboBox<File> comboBox = new JComboBox<File>(
                new Vector<File>(pathList));
            comboBox.setSelectedItem(selectedFolder);
            layout1.addSpacer();
            layout1.addLabel("TopSpin logfile folder history: ");
            layout1.addComponent(comboBox);
            comboBox.addItemListener(new FolderComboListener(this,
            		pathField, comboBox));
        }

        final DialogButtonPanel buttons = new TopSpinFolderChooser(this,
        		dialog, true, true, "Ok", pathField);
        dialog.add(buttons, BorderLayout.SOUTH);

        dialog.pack();
        dialog.setLocationRelativeTo(this);
        // The dialog is modal, so the checks below run only after it closes.
        dialog.setVisible(true);

        // Nothing changes unless isClosed reports true, the path text is not blank and the chosen
        // folder exists.
        if (!buttons.isClosed())
            return;

        if (pathField.getPathField().getText().trim().length() == 0)
            return;

        File topSpinLogFolder = pathField.getFile();

        if (!topSpinLogFolder.exists())
            return;

        // The logfile history is updated for the chosen folder before it is applied.
        MicsSupport.actualizeLogfiles(topSpinLogFolder);
        applyLogfileLocation(topSpinLogFolder, this);
    }
    
    /**
     * Writes the folder's absolute path as "logfiles" into the standalone configuration, creating
     * the conf folder if needed, saves it, logs the change, tells the user and ends the process.
     */
    private void applyLogfileLocation(File topspinlog, Component parent) {
        Properties micsConf = MicsSupport.getStandaloneConf();
        micsConf.setProperty("logfiles", topspinlog.getAbsolutePath());

        File confFolder = new File(MicsSupport.getMicsHome(), "conf");
        if (!confFolder.exists())
        	confFolder.mkdirs();

        try {
        	MicsSupport.saveStandaloneConf(micsConf, null);
        	File old = MicsSupport.getHeliumLogfile().getParentFile();
        	MicsSupport.log("TopSpin logfile path changed from "
        			+ old + " to " + topspinlog);
        	
        	JOptionPane.showMessageDialog(this,
        			"MICS " + getGasName() + " datasource has changed."
        			+ "\n\nMICS will shutdown now, please restart MICS.",
        			"Restart Required",
        			JOptionPane.INFORMATION_MESSAGE,
        			ResourceLoader.getInstance().getIcon("bch/mics/pics/yes.gif"));

            // On a successful save this block ends the process, so the method does not return to
            // its caller; the message above asks the user to restart the application for the new
            // path to take effect.
            try {
        		MicsApp.getInstance().shutdown();
        	} catch (Exception x) {
        	} finally {
        		// exit regardless of the shutdown outcome
        		System.exit(0);
        	}
        } catch (final Exception e) {
            // A failure while saving, logging or showing the message lands here; the user gets an
            // error dialog and the application keeps running with the old path.
            e.printStackTrace();
            JOptionPane.showMessageDialog(this,
            		"Error changing logfile path.\n"
            		+ "Ensure you have read/write access on mics folder (recursively).",            		
            		"Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Shows the helium logfile
     */
    final void showHeliumLogfile()
    {
        // Shows the last lines of the helium logfile in a modal dialog, marking suspect values in
        // orange and unparsable lines as errors, with counts above the text.
        final File logFile = MicsSupport.getHeliumLogfile();

        if (!logFile.exists()) {
            JOptionPane.showMessageDialog(this, 
            		"The helium file was not found",
                    "Helium logfile not found",
                    JOptionPane.WARNING_MESSAGE);
            return;
        }

        final JDialog dialog = new JDialog(
                MainFrame.getInstance(), "Helium logfile" + "   [" + logFile + "]", true);
        final JTextPane area = new JTextPane();
        final JLabel bottom = new JLabel();
        dialog.add(bottom, BorderLayout.NORTH);
        bottom.setForeground(Color.red);

        area.setEditable(false);

        int numInvalidLines = 0;
        int numSuspectLines = 0;
        
        try {
        	// Only the last 100 lines are read, so a long file is shown as its tail.
        	final List<String> lines = FileUtils.readLastLines(logFile, 100);
        	
        	if (lines.size() == 0)
        		area.setText("The helium logfile is empty.");
        	else {
        		final StyledConsole doc = new StyledConsole(false);
        		area.setDocument(doc);
                doc.appendBold("# last " + lines.size() + " lines of " + logFile);
                doc.newLine();

                String line = null;
                // j counts every line of the tail, blank ones included, so the shown numbers match
                // each line's position in the tail.
                int j = 1;
                
                for (final String s : lines) {
                    try {
                        line = s.trim();
                        boolean dirty = false;
                        
                        if (line.length() > 0) {
                        	final Measurement m = TopSpinLevelProvider.parseHeliumLevel(s);
                            
                        	// A parsed line is suspect when its value is above 120 or below 0, its
                        	// timestamp is below 1000, or it lies more than 86,400,000 ms (one
                        	// day) in the future; for example, a value of 130 is shown in orange.
                        	if (m.value() > 120 || m.value() < 0
                        			|| m.timestamp() < 1000
                        			|| m.timestamp() > System.currentTimeMillis() + 86400 * 1000l) {
                        		dirty = true;
                        		++numSuspectLines;
                        	}
                        	
                        	if (dirty)
                        		doc.appendColored("" + j + "\t" + line + "\n", Color.orange, "normal");
                        	else
                        		doc.appendText("" + j + "\t" + line + "\n");
                        }
                    } catch (final Exception x) {
                        // A line that fails to parse is counted as invalid and shown in error
                        // style; line holds the trimmed text of that line.
                        ++numInvalidLines;
                        doc.appendError("" + j + "\t" + line + "\n");
                    }
                    
                    j++;
                }
                
                //scroll to top
                area.setCaretPosition(0);
        	}
        } catch (final Exception x) {
        	// A failure while reading the file replaces the whole text with "<error>".
        	area.setText("<error>");
        }

        dialog.add(new JScrollPane(area), BorderLayout.CENTER);

        // The two counts are joined in one label; for example, 2 invalid lines and 1 suspect line
        // give "  2 invalid lines.  1 suspect measure."
        if (numInvalidLines > 0)
            bottom.setText("  " + numInvalidLines + " invalid line" + (numInvalidLines == 1 ? "" : "s") + ".");
        if (numSuspectLines > 0)
            bottom.setText(bottom.getText() + "  " + numSuspectLines + " suspect measure" + (numSuspectLines == 1 ? "" : "s") + ".");

        final JPanel p = new JPanel(new FlowLayout(FlowLayout.CENTER, 3, 3));
        dialog.add(p, BorderLayout.SOUTH);

        final JButton close = new JButton("close");
        close.setMargin(new Insets(0, 2, 0, 2));
        p.add(close);

        close.addActionListener(new DialogCloseListener2(this, dialog));

        dialog.setSize(680, 600);
        // A null reference component centers the dialog on the screen.
        dialog.setLocationRelativeTo(null);
        dialog.setVisible(true);
    }

    /**
     * Updates the CMU IP address labels
     */
    final void updateBsmsStatus() {
        // The primary label is updated only when a monitoring unit exists, and then getJacService
        // must return non-null.
        if (MicsApp.getInstance().isAnyMonitoringUnit()) {
            String primaryIp = MonitorManager.getInstance()
                    .getJacService().getConnectionInfo();
            if (primaryIp == null)
                primaryIp = "-";
            primaryIpLabel.setText(primaryIp);
        }

        // The auxiliary service is fetched with false; both a missing service and missing info
        // show "-".
        if (MicsApp.getInstance().hasGyrCf()) {
            String secondaryIp = "";
            try {
            final JacConnection auxJac = MonitorManager
                    .getInstance().getAuxJacService(false);
            if (auxJac != null) {
                secondaryIp = auxJac.getConnectionInfo();
                if (secondaryIp == null)
                    secondaryIp = "-";
            } else {
                secondaryIp = "-";
            }

            secondaryIpLabel.setText(secondaryIp);
            } catch (final IOException x) {
                // status display only
                secondaryIpLabel.setText("<error>");
            }
        }

    }

    /**
     * Updates the BRUKER status label
     */
    final void refreshRemoteMonitoringStatus() {
    	// The document is rebuilt from scratch on every call, so repeated refreshes do not pile up
    	// text.
    	statusDocument.clear();

        if (MicsApp.getInstance().isRemoteMonitoringActive()) {

            statusDocument.appendLine(
            	"BRUKER Remote Monitoring is active");

            // When the last transmission was registered, only the missing-sensor limitation can be
            // added; otherwise a dark red failure note is shown.
            if (bmsMonitor.isRegistered()) {
	            if (nitrogenMonitor != null
	            		&& !MicsApp.getInstance().isN2SensorPresent())
	            {
	            	statusDocument.appendStyled("(limited, "
	            		+ "no N2 sensor present)", "italic");
	            }
            } else {
            	statusDocument.appendColored("(last transmission failed)",
            		new Color(128, 0, 0), "italic");
	    }
        } else {

            statusDocument.appendLine(
            	"BRUKER Remote Monitoring is NOT activated");

            // The builder is filled only when canActivateRemoteMonitoring returns false, and its
            // text is then shown in parentheses.
            StringBuilder reason = new StringBuilder();

            // canActivateRemoteMonitoring fills the builder with the reason when it returns false.
            // The configure button passes null because it needs only the result.
            if (!MicsApp.getInstance().canActivateRemoteMonitoring(reason)) {
            	statusDocument.appendStyled("("+reason+")", "italic");
            }
        }
    }

    /**
     * Resets both components to their defaults, then describes the logfile; the area ends up in
     * the error color because it only ever holds warnings.
     */
    final void refreshTopSpinLogStatus() {
        logfileLabel.setForeground(UIManager.getColor("Label.foreground"));
        logfileArea.setForeground(UIManager.getColor("Label.foreground"));
        logfileLabel.setText("<not used>");
        logfileArea.setText("");
        logfileArea.setForeground(MicsConstants.errorColor);

        if (!bsmsEnabled) {
            StringBuilder statusText = new StringBuilder();
            File file = MicsSupport.getHeliumLogfile();
            try {
                // The canonical path is preferred; if resolving it throws, the raw path is shown.
                logfileLabel.setText("" + file.getCanonicalPath());
            } catch (Exception e) {
                logfileLabel.setText("" + file);
            }

            // A missing file leads to one diagnosis of the system property "logfiles": not set,
            // pointing nowhere, pointing to a file that is not a directory, or a directory without
            // a logfile.
            if (!file.exists()) {
            	if (!bsmsEnabled) {
	                logfileLabel.setForeground(MicsConstants.errorColor);
	
	                if (System.getProperty("logfiles",null) == null) {
	                    statusText.append("\nNo \"logfiles\" property set by TopSpin.");
	                } else {
	                    File topSpin = new File(System.getProperty("logfiles"));
	
	                    if (!topSpin.exists()) {
	                        statusText.append("\n\"logfiles\" property set by TopSpin does not exist: " + System.getProperty("logfiles"));
	                    } else if (!topSpin.isDirectory()) {
	                        statusText.append("\n\"logfiles\" property set by TopSpin is NOT a directory: " + System.getProperty("logfiles"));
	                    } else {
	                        statusText.append("\nNo logfile found in the location provided by topspin: " + System.getProperty("logfiles"));
	                    }
	                }
            	}
            } else {
                // A file modified more than 86,400,000 ms ago gets an elapsed-time warning; for
                // example, 30 hours gives 108,000,000 ms, which is over the limit.
                long diff = System.currentTimeMillis() - file.lastModified();
                if (diff > 24l * 60 * 60 * 1000) {
                    statusText.append("\nLast file modification " + TimeUtil.formatElapsed(diff) + " ago.");
                }
                // hint only
                if (!bsmsEnabled && System.getProperty("logfiles",null) == null) {
                    statusText.append("\nNo \"logfiles\" property set by TopSpin.");
                }
            }
            // Trimming drops the leading newline of the first warning; the area stays empty when
            // there is nothing to report.
            logfileArea.setText(statusText.toString().trim());
        }
    }

    /**
     * Shows the main control buttons and the main configuration button
     *
     * @return the control panel
     */
    private JPanel createControlPanel() {

        // Builds the kill and web server buttons, the debug buttons in verbose mode, and places
        // the remote monitoring panel beside them.
        JPanel controlPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 15, 15));
        controlPanel.setOpaque(false);

        controlPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(7, 0, 0, 0), BorderFactory.createTitledBorder("Control")));

        killButton.setToolTipText("terminates the currently running MICS instance");
        killButton.setMargin(new Insets(0, 1, 0, 1));
        controlPanel.add(killButton);
        // KillMicsListener receives this panel.
        killButton.addActionListener(new KillMicsListener(this));

        try {
            webServerButton.setToolTipText("starts an embedded webserver and lets you monitor MICS with a webbrowser");
        } catch (Exception e) {
            e.printStackTrace();
        }
        webServerButton.setMargin(new Insets(0, 1, 0, 1));
        controlPanel.add(webServerButton);
        // OpenViewerListener receives this panel.
        webServerButton.addActionListener(new OpenViewerListener(this));

        // The Force Update and configuration-dump buttons are added only in verbose mode.
        if (MicsConstants.verbose) {
            JButton configurationButton = new JButton("Force Update");
            configurationButton.setMargin(new Insets(0, 2, 0, 2));
            configurationButton.addActionListener(new ShowFirstTabListener(this));

            controlPanel.add(configurationButton);

            JButton showConf = ComponentFactory.createIconButton("", ResourceLoader.getInstance().getIcon("bch/mics/pics/tool2.png"), 20);
            showConf.setMargin(new Insets(0, 2, 0, 2));
            showConf.setToolTipText("display MICS configuration for debugging purposes");
            showConf.addActionListener(new RefreshListener(this));
            controlPanel.add(showConf);
        }

        JPanel panel = new JPanel(new BorderLayout(0, 0));
        panel.setOpaque(false);

        panel.add(controlPanel, BorderLayout.CENTER);

        // createBrukerPanel runs here, so configureButton is configured before the size
        // equalization below.
        panel.add(createBrukerPanel(), BorderLayout.EAST);

        // Equalizing in two steps ties the sizes of the configure, web server and kill buttons to
        // one another.
        ComponentFactory.equalizeButtonSizes(webServerButton, configureButton);
        ComponentFactory.equalizeButtonSizes(webServerButton, killButton);

        return panel;
    }

    /**
     * Shows all configuration properties as "key=value" lines in a scrollable message dialog.
     */
    final void showConfiguration()
    {
        // sorted listing of all configuration properties
        final MicsConfig config = MicsApp.getInstance().getConfig();
        // A TreeSet sorts the lines by their full "key=value" text, so the listing is alphabetical
        // by key.
        final Set<String> sorted = new TreeSet<String>();

        for (final String s : config.stringPropertyNames())
            sorted.add(s + "=" + config.getProperty(s));
        
        final StringBuilder b = new StringBuilder();
        
        for (final String line : sorted)
            b.append(line).append("\n");

        // The joined text is shown in a pane of fixed preferred size 500 by 600 pixels inside a
        // scroll pane.
        JTextPane pane = ComponentFactory.createHtmlPane(b.toString());
        pane.setPreferredSize(new Dimension(500, 600));
        JScrollPane scroller = new JScrollPane(pane);
        JOptionPane.showMessageDialog(this, scroller, "MICS Configuration", JOptionPane.PLAIN_MESSAGE);
    }

    /**
     * Builds the light-yellow header strip with a one-line description of the tab.
     */
    private JPanel createHeaderPanel() {
        final JPanel header1 = new JPanel(new FlowLayout(FlowLayout.LEFT));
        header1.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createEtchedBorder(),
                BorderFactory.createEmptyBorder(7, 7, 7, 7)
        ));
        header1.setBackground(new Color(0xFF, 0xFF, 0xF2));
        JLabel label = new JLabel("Lets you change basic MICS settings");
        label.setFont(new Font("Dialog", Font.PLAIN, 12));
        header1.add(label);
        return (header1);
    }

    // ************ Interface TabContent
    @Override
    public ImageIcon getMonitoringUnits()
    {
        // This tab supplies no icon.
        return null;
    }
    @Override
    public String getCurrentUnit()
    {
        // The fixed text that identifies this tab.
        return "Administration";
    }

    // ************ Interface Refreshable
    @Override
    public void refresh()
    {
        // InitTask runs on the Swing event thread, whichever thread calls refresh.
        SwingUtilities.invokeLater(new InitTask(this));
    }
}
