/*
 * Main application window, built once as a lazily created singleton. getInstance calls the
 * constructor, which registers the instance, fills a tabbed pane from units held by
 * MonitorManager, and wires the window and status listeners. Fixed panels are placed around the
 * tabs contributed by monitoring units, and the MagnetPanel tab is skipped in viewer mode, which
 * applies when the BIS data is a dummy. A failure while building tabs shows an error dialog and
 * ends the process. Closing the window hides it and ends the program only in viewer mode.
 */
package bch.mics.ui;

import bch.mics.MicsComponent;
import bch.mics.app.MicsApp;
import bch.mics.monitor.MonitorManager;
import bch.mics.monitoringunits.bsnl.BsnlMonitoringUnit;
import bch.mics.monitoringunits.gyrotron.GyrotronMonitoringUnit;
import bch.mics.monitoringunits.remote2.RemoteMonitoringUnit;
import bch.mics.monitoringunits.helium.HeliumMonitor;
import bch.mics.monitoringunits.helium.HeliumMonitoringUnit;
import bch.mics.monitoringunits.nitrogen.NitrogenMonitoringUnit;
import bch.mics.monitoringunits.nitrogen.NitrogenUnitListener;
import bch.mics.monitoringunits.rsjac.RsJacStatus;
import bch.mics.monitoringunits.service.ServiceUnit;
import bch.mics.monitoringunits.MonitoringUnitApi;
import bch.mics.administration.AdministrationPanel;
import bch.mics.archive.ui.SupportPanel;
import bch.mics.e.eventlog.EventLogPanel;
import bch.mics.ui.notification.NotificationPanel;
import bch.mics.overview.OverviewPanel;
import bch.mics.shim.MagnetPanel;
import bch.utility.resources.ResourceLoader;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

/**
 * This is a basic GUI implementation with JTabbedPane Layout to distribute the
 * monitoring units to.
 */
public final class MainFrame extends JFrame {

    private final JTabbedPane tabbedPane;
    private OverviewPanel summaryTab = null;
    private MagnetPanel notesTab = null;
    /**
     * Package-visible so StatusRefreshListener can replace its events on every monitor event.
     */
    EventLogPanel chartTab = null;
    private NotificationPanel alarmTab = null;
    private SupportPanel logTab = null;
    private AdministrationPanel controlTab = null;
    private boolean viewerMode = false;

    // -----------------------------------------------------------------------
    // constructor
    // -----------------------------------------------------------------------
    private MainFrame() {
        super("MICS - ORBITAL Magnet Information and Control System");
        tabbedPane = new JTabbedPane();
        // The static field is set before the tabs are built. Any getInstance call reached from
        // createTabs therefore gets this object instead of constructing a second frame.
        MainFrame.instance = this;
        // Closing only hides the frame; MainWindowListener decides whether the process ends.
        this.setDefaultCloseOperation(HIDE_ON_CLOSE);
        setSize(870, 680);

        setLocationRelativeTo(null);
        setIconImage(ResourceLoader.getInstance().getIcon("bch/mics/pics/magnetsystem.gif").getImage());
        // Viewer mode is read once here, whereas exitIfViewerMode asks the BIS data again when the
        // window closes.
        viewerMode = MicsApp.getInstance().getBisData().isDummy();
        if (viewerMode) {
            setTitle("MICS - ORBITAL Magnet Information and Control System [Viewer Mode (NO BIS DATA)]");
        }

        // be aware of empty borders
        JPanel contentPanel = new JPanel();
        // A 7-pixel empty margin separates the tabs from the frame edge.
        contentPanel.setBorder(BorderFactory.createEmptyBorder(7, 7, 7, 7));
        contentPanel.setLayout(new BorderLayout());

        this.getContentPane().setLayout(new BorderLayout());
        this.getContentPane().add(contentPanel, BorderLayout.CENTER);
        addWindowListener(new MainWindowListener(this));
        try {
            Component contentPane = createTabs();
            contentPanel.add(contentPane, BorderLayout.CENTER);
        } catch (Exception e) {
            // This only prints a warning off the event thread; the error is reported either way.
            if (!SwingUtilities.isEventDispatchThread()) {
                System.out.println("CAUTION:: NOT Called in edt !!!");
            }
            e.printStackTrace();
            JOptionPane.showMessageDialog(MainFrame.this, "An error occured during the MICS initialization.\n"
                    + "\n" + "Message:\n" + "\n" + e.getMessage() + "\n" + "\n" + "MICS Version: " + "2.23", "MICS Initialization error",
                    JOptionPane.ERROR_MESSAGE);
            // The message dialog is modal, so the process exits with status -1 only after the user
            // dismisses it.
            System.exit(-1);
        }
    }

    /**
     * Builds the fixed panels from units looked up in MonitorManager and registers the status
     * listener. It then adds tabs in this order: OverviewPanel, MagnetPanel (not in viewer mode),
     * each unit's own tab in list order, EventLogPanel, NotificationPanel, SupportPanel and
     * AdministrationPanel.
     */
    private JPanel createTabs() {
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(tabbedPane, BorderLayout.CENTER);
        tabbedPane.setTabLayoutPolicy(JTabbedPane.WRAP_TAB_LAYOUT);
        MonitorManager manager = MonitorManager.getInstance();

        RsJacStatus o = manager.getCurrentUnit();
        HeliumMonitor hmU = manager.getFlowUnit();
        NitrogenUnitListener sMon = manager.getSourceUnit();
        HeliumMonitoringUnit hmU2 = (HeliumMonitoringUnit) manager.findUnit(HeliumMonitoringUnit.class);
        NitrogenMonitoringUnit nU = (NitrogenMonitoringUnit) manager.findUnit(NitrogenMonitoringUnit.class);
        ServiceUnit sU = (ServiceUnit) manager.findUnit(ServiceUnit.class);
        BsnlMonitoringUnit bsnl = (BsnlMonitoringUnit) manager.findUnit(BsnlMonitoringUnit.class);
        GyrotronMonitoringUnit gtU = (GyrotronMonitoringUnit) manager.findUnit(GyrotronMonitoringUnit.class);
        RemoteMonitoringUnit rU = (RemoteMonitoringUnit) manager.findUnit(RemoteMonitoringUnit.class);

        summaryTab = new OverviewPanel(o, hmU, sMon, sU);
        notesTab = new MagnetPanel();
        // The event log tab starts from getRecent(100), the same call StatusRefreshListener
        // repeats on each monitor event.
        chartTab = new EventLogPanel(manager.getEventLog().getRecent(100));
        alarmTab = new NotificationPanel();
        logTab = new SupportPanel();
        controlTab = new AdministrationPanel(this, o, hmU2, nU, bsnl, gtU, rU);

        // Registered after chartTab has been created, because the listener writes to chartTab on
        // every event.
        manager.addListener(new StatusRefreshListener(this, manager));
        // collect the tabs provided by the monitoring units
        List<TabContent> monitors = new ArrayList<TabContent>();
        for (MonitoringUnitApi u : (List<MonitoringUnitApi>) manager.getMonitoringUnits()) {
            TabContent tc = u.getTabContent();
            // Units whose getTabContent returns null get no tab of their own.
            if (tc != null) {
                monitors.add(tc);
            }
        }
        // addTab takes a title, an icon and a component. Each panel supplies its title through
        // getCurrentUnit and its icon through getMonitoringUnits.
        tabbedPane.addTab(summaryTab.getCurrentUnit(), summaryTab.getMonitoringUnits(), summaryTab);
        if (!viewerMode) {
            tabbedPane.addTab(notesTab.getCurrentUnit(), notesTab.getMonitoringUnits(), notesTab);
        }
        for (TabContent t : monitors) {
            // For unit tabs, runManually supplies the component that is shown.
            tabbedPane.addTab(t.getCurrentUnit(), t.getMonitoringUnits(), t.runManually());
        }
        tabbedPane.addTab(chartTab.getCurrentUnit(), chartTab.getMonitoringUnits(), chartTab);
        tabbedPane.addTab(alarmTab.getCurrentUnit(), alarmTab.getMonitoringUnits(), alarmTab);
        tabbedPane.addTab(logTab.getCurrentUnit(), logTab.getMonitoringUnits(), logTab);
        tabbedPane.addTab(controlTab.getCurrentUnit(), controlTab.getMonitoringUnits(), controlTab);
        return panel;
    }

    /**
     * Ends the process with status 0 only when the BIS data is a dummy; otherwise the hidden frame
     * stays alive.
     */
    final void exitIfViewerMode() {
        if (MicsApp.getInstance().getBisData().isDummy()) {
            System.exit(0);
        }
    }
    // -----------------------------------------------------------------------
    // Singleton of application GUI object
    // -----------------------------------------------------------------------
    private static MainFrame instance = null;

    /**
     * Singleton access to MainFrame object.
     * 
     * @return MainFrame
     */
    public static synchronized MainFrame getInstance() {
        // Creates the frame on the first call, with the method lock serialising creation. Any
        // exception from construction ends the process instead of returning.
        try {
            if (instance == null) {
                instance = new MainFrame();
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.exit(-1);
        }
        return instance;
    }
}
