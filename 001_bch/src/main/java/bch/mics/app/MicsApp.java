/*
 * Starts the application and holds its process-wide state. main builds the only instance, and its
 * constructor runs startup in a fixed order: parse arguments, locate the home directory, read and
 * validate the magnet BIS file, load mics.conf, check fingerprints and the magnet identity hash,
 * derive hardware flags, pick the helium log file, then start the monitor manager, its units, the
 * web server, the window and the tray icon. Any fatal step shows a dialog and calls
 * System.exit(-1). Later code reads the startup flags through getInstance() and the is/has
 * accessors. Config changes come back through onConfigChanged, which rewrites mics.conf.
 */
package bch.mics.app;

import app.solvelio.RepaintStats;
import bch.mics.MicsComponent;
import bch.mics.MicsConstants;
import bch.mics.MicsSupport;
import bch.mics.MicsVersion;
import bch.mics.bis.parser.BisData;
import bch.mics.bis.parser.BisFormatException;
import bch.mics.config.ConfigException;
import bch.mics.config.ConfigListener;
import bch.mics.config.MicsConfig;
import bch.mics.install.InstallHelper2;
import bch.mics.install.InstallHelper;
import bch.mics.monitor.MonitorManager;
import bch.mics.monitor.PathLockManager;
import bch.mics.remotemon.TransferQueue;
import bch.mics.bis.types.CryostatType;
import bch.mics.monitoringunits.bmms.BmmsUnit;
import bch.mics.monitoringunits.bnl.BnlMonitoringUnit;
import bch.mics.monitoringunits.bsnl.BsnlMonitoringUnit;
import bch.mics.monitoringunits.field.FieldUnit;
import bch.mics.monitoringunits.gyrotron.GyrotronMonitoringUnit;
import bch.mics.monitoringunits.helium.HeliumMonitoringUnit;
import bch.mics.monitoringunits.helium.unit.HeBsmsUnit;
import bch.mics.monitoringunits.helium2.HeTimeSeriesUnit;
import bch.mics.monitoringunits.nitrogen.bsms.BsmsNitrogenMonitor;
import bch.mics.monitoringunits.nitrogen.timeseries.TimeSeriesNitrogenMonitor;
import bch.mics.monitoringunits.remote2.RemoteMonitoringUnit;
import bch.mics.monitoringunits.n2.RsN2Unit;
import bch.mics.monitoringunits.types.RsConverterType;
import bch.mics.monitoringunits.vt.RsVtUnit;
import bch.mics.monitoringunits.rsjac.RsJacUnit;
import bch.mics.monitoringunits.rtshims.RtShimsMonitor;
import bch.mics.monitoringunits.helium3.RzHeUnit;
import bch.mics.monitoringunits.helium3.RzRsMonitoringUnit;
import bch.mics.monitoringunits.service.ServiceUnit;
import bch.mics.monitoringunits.bsnl3.BsnlCu5Unit;
import bch.mics.monitoringunits.units.MonitoringUnit;
import bch.mics.report.WebServerManager;
import bch.mics.net.ProxyConfigurator;
import bch.mics.bsms.ServerType;
import bch.mics.ui.MainFrame;
import bch.utility.common.DesktopUtil;
import bch.utility.common.TimeUtil;
import bch.utility.resources.ResourceLoader;

import ch.bruker.jac.config.JacPublicDefinitions;

import java.awt.EventQueue;
import java.awt.MediaTracker;
import java.awt.SystemTray;
import java.awt.Toolkit;
import java.awt.TrayIcon;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class MicsApp implements MicsComponent, ConfigListener {

    /**
     * Class whose getResource lookups loadIcon uses; it stays null until setResourceOwner is
     * called.
     */
    private static Class resourceOwner = null;
    public static void setResourceOwner(Class resourceOwner) {
        MicsApp.resourceOwner = resourceOwner;
    }

    /**
     * Loaded from conf/mics.conf during construction; the remote-monitoring, fingerprint and hash
     * steps in the constructor all read and modify it.
     */
    MicsConfig config;

    /**
     * Parsed magnet BIS data, set once in the constructor before the config is loaded; several
     * checks below branch on bisData.isDummy().
     */
    private BisData bisData;

    /**
     * Hardware flags, each written only in the constructor from config keys or the BIS; after
     * startup they only feed the getters and registerMonitoringUnits.
     */
    private boolean bsmsActivated;
    private boolean n2SensorPresent;
    private boolean bsnlCrco;
    private boolean bsnlJacRetrofit;
	private boolean bsnlJacCu5;
    private boolean bnlPresent;
    private boolean rsN2Converter;
    private boolean rsMagRsOnly;
    private boolean rsCmuMagRs;
	private boolean bmmsSupported;
	/**
	 * Set only by the -showbmms argument and passed to BmmsUnit when that unit is registered.
	 */
	private boolean showBmms = false;
    private boolean rzPresent;
    private boolean subcooled2k;
    private boolean magnetTypeS;
    private boolean magnetTypeSz;
    private boolean thirdPartyMagnet;
    private boolean gyrCfPresent;
	private boolean dnpSweepcoilPresent;

    /**
     * TreeSet keeps the names sorted and drops duplicates; it lists class names of the unit types
     * that registerMonitoringUnits can create.
     */
    public static final Set monitoringUnitClassNames = new TreeSet();
    static {
        monitoringUnitClassNames.add(BnlMonitoringUnit.class.getName());
        monitoringUnitClassNames.add(BsnlMonitoringUnit.class.getName());
    	monitoringUnitClassNames.add(HeBsmsUnit.class.getName());
    	monitoringUnitClassNames.add(HeTimeSeriesUnit.class.getName());
        monitoringUnitClassNames.add(BsmsNitrogenMonitor.class.getName());
        monitoringUnitClassNames.add(TimeSeriesNitrogenMonitor.class.getName());
        monitoringUnitClassNames.add(RsN2Unit.class.getName());
        monitoringUnitClassNames.add(RsVtUnit.class.getName());
        monitoringUnitClassNames.add(ServiceUnit.class.getName());
        monitoringUnitClassNames.add(RsJacUnit.class.getName());
        monitoringUnitClassNames.add(BmmsUnit.class.getName());
        monitoringUnitClassNames.add(RtShimsMonitor.class.getName());
        monitoringUnitClassNames.add(RzHeUnit.class.getName());
        monitoringUnitClassNames.add(RzRsMonitoringUnit.class.getName());
        monitoringUnitClassNames.add(GyrotronMonitoringUnit.class.getName());
        monitoringUnitClassNames.add(RemoteMonitoringUnit.class.getName());
        monitoringUnitClassNames.add(FieldUnit.class.getName());
        monitoringUnitClassNames.add(BsnlCu5Unit.class.getName());
    };

    /**
     * Published only partway through the constructor; getInstance throws while it is still null.
     */
    private static MicsApp instance = null;

    private MicsApp() {
        // Should only be called from the other constructor
        ResourceLoader.register(this);
    }

    /**
     * Runs the whole startup, as described above; it is private and reached only through main.
     */
    private MicsApp(String[] args) {
        this();

        boolean ui = false;
        boolean debug = false;

        // Flags match case-insensitively and anything unrecognised is ignored, so "-UI" and "-ui"
        // both enable the window.
        if (args != null) {
            for (String arg : args) {
                if (arg.equalsIgnoreCase("-ui")) {
                    ui = true;
                }

                if (arg.equalsIgnoreCase("-debug")) {
                    debug = true;
                }

	            if (arg.equalsIgnoreCase("-showbmms")) {
	            	showBmms = true;
	            }
            }
        }
        MicsSupport.debugLog( " MicsApp: "  + Arrays.toString(args));

        // The -debug flag sets the global verbose switch, which addTrayIcon also consults before
        // printing stack traces.
        MicsConstants.verbose = debug;
        if (debug) {
            RepaintStats.enable();
        }

        // Check if TopSpin home is given
        String home = System.getenv("XWINNMRHOME");
        // Lookup order is the environment variable, then the system property, then user.dir, and
        // finally an empty path.
        if (home == null) {
            home = System.getProperty("XWINNMRHOME",  System.getProperty("user.dir", ""));
        }

        File dir = new File(home);
        // A missing directory makes the user pick one; cancelling ends the process, and a choice
        // is stored in the XWINNMRHOME system property.
        if (!dir.exists()) {
            final JFileChooser chooser = new JFileChooser(dir);
            chooser.setDialogTitle("Please provide the TopSpin directory path");
            chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            final int result  = chooser.showOpenDialog(null);
            if (result != JFileChooser.APPROVE_OPTION) {
                System.exit(-1);
            }
            System.setProperty("XWINNMRHOME", chooser.getSelectedFile().getAbsolutePath());
        }

        MicsSupport.log("***** MICS 2.23 started *****");

        // The BIS is read before the config because later steps such as the magnet hash and the
        // coolant preset need it.
        try {
            this.bisData = readBisData();
            if (!this.bisData.isDummy()) {
                final boolean bzd = this.bisData.grpmagnet.tag.val() != null && "BDE".equalsIgnoreCase(bisData.grpmagnet.tag.val());
                final boolean bzh = this.bisData.grpmagnet.tag.val() != null && "BZH".equalsIgnoreCase(bisData.grpmagnet.tag.val());
                // The strict checks run only when the magnet tag is BZH, compared
                // case-insensitively; other tags get only the base cryostat and sensor checks.
                validateBisData(this.bisData, bzh);
            }
        } catch (Exception e) {
            MicsSupport.log("Error: the magnet BIS file cannot be read:\n\n" + e.getMessage());
            // Any failure while reading or validating the BIS is fatal, including a
            // BisFormatException from validateBisData.
            JOptionPane.showMessageDialog(null, "Error: the magnet BIS file cannot be read.\n\nMICS will terminate now.", "Error", JOptionPane.ERROR_MESSAGE);
            System.exit(-1);
            return;
        }

        // All following files, such as conf/mics.conf, bis/bisdata.dat and the transfer queue, are
        // resolved under this home directory.
        final File micsHome = MicsSupport.getMicsHome();
        File file = new File(new File(micsHome, "conf"), "mics.conf");

        try {
            // The listener is registered right after loading, so later setProperty calls that
            // notify listeners lead to onConfigChanged writing the file.
            this.config = MicsConfig.loadConfig(file.getAbsolutePath());
            this.config.addListener(this);

            // save a last-known-good copy
            try {
                // A failure writing mics.conf.last is only logged, while an IOException from
                // loading mics.conf is fatal.
                File lkg = new File(new File(micsHome, "conf"), "mics.conf.last");
                this.config.saveConfig(lkg);
            } catch (Exception ex) {
                MicsSupport.log("error saving last known-good config: " + ex.getMessage());
            }
        } catch (IOException ex) {
            MicsSupport.log("MICS configuration error: " + ex.getMessage());
            JOptionPane.showMessageDialog(null, "MICS configuration error:\n\n" + file.getAbsolutePath() + ":\n" + ex.getMessage() + "\n\nMICS will terminate now.",
            "Error", JOptionPane.ERROR_MESSAGE);
            System.exit(-1);

            return;
        }

        // Proxy settings are applied from the config before any remote-monitoring host values
        // below are changed.
        ProxyConfigurator.configure(config);

        // Debug builds point remote monitoring at the test host and switch the three VC flags off,
        // then tell the user through a notice on the event thread.
        if (MicsVersion.debugEnabled) {
            // connect to test backend
            MicsSupport.log("Remote-Monitoring TEST backend will be used, adjusting connection parameters");
            config.setProperty("REMOTEMON_SERVER_HOST", "rm-test.example");
            config.setProperty("REMOTEMON_VC_HOST", "false");
            config.setProperty("REMOTEMON_VC", "false");
            config.setProperty("REMOTEMON_VC_REV", "false");
            SwingUtilities.invokeLater(new TestBackendNotice(this));
        }
        else if ("rm-test.example".equalsIgnoreCase(config.getProperty("REMOTEMON_SERVER_HOST", "rm-server.example"))) {
            // used test backend in past, reset to real connection parameters
            MicsSupport.log("Remote-Monitoring TEST backend was used before, resetting to actual connection parameters");
            // A non-debug build that finds the test host still stored restores the real host and
            // turns the three VC flags back on.
            config.setProperty("REMOTEMON_SERVER_HOST", "rm-server.example");
            config.setProperty("REMOTEMON_VC_HOST", "true");
            config.setProperty("REMOTEMON_VC", "true");
            config.setProperty("REMOTEMON_VC_REV", "true");
            SwingUtilities.invokeLater(new ResetNotice(this));
        }

        // check BIS fingerprint
        final String bisFp = (String) config.getProperty("BIS_FP", null);
        // A missing BIS_FP entry is fatal, and so is a fingerprint mismatch (the match ignores
        // case); an exception while computing the fingerprint is only logged.
        if (bisFp != null) {
            final String bis = MicsSupport.getMicsHome() + "/bis/bisdata.dat";

            try {
                // The BIS file's fingerprint is compared with the value stored in the config.
                final String fp = MicsSupport.fingerprintFile(new File(bis));
                if (!fp.equalsIgnoreCase(bisFp)) {
                    MicsSupport.log("BIS file inkonsistent, terminating...");
                    JOptionPane.showMessageDialog(null,
                        "MICS configuration error:\n\n" + "BIS file inkonsistent." + "\nPlease contact NORVEX support." + "\n\nMICS will terminate now.",
                        "Error", JOptionPane.ERROR_MESSAGE);
                    System.exit(-1);
                }
            } catch (Exception ex) {
                // This catch lets startup continue when the fingerprint cannot be computed.
                MicsSupport.log("error verifying BIS fingerprint: " + ex.getMessage());
            }
        } else {
            MicsSupport.log("BIS fingerprint error, terminating...");
            JOptionPane.showMessageDialog(null,
                "MICS configuration error:\n\n" + "BIS fingerprint error." + "\nPlease contact NORVEX support." + "\n\nMICS will terminate now.",
                "Error", JOptionPane.ERROR_MESSAGE);
            System.exit(-1);
        }

        // check application fingerprint
        if (getClass().getProtectionDomain().getCodeSource().getLocation().getFile().endsWith(".jar")) {
            // should only check app-fp while running in JAR-file
            final String appFp = (String) config.getProperty("APP_FP", null);
            // This check runs only when the code source location ends in .jar. It applies the same
            // rules to mics.jar and APP_FP: a missing value or a mismatch exits, and an exception
            // is logged.
            if (appFp != null) {
                final File mics = new File(MicsSupport.getMicsHome(), "mics.jar");

                try {
                    final String fp = MicsSupport.fingerprintFile(mics);
                    if (!fp.equalsIgnoreCase(appFp)) {
                        MicsSupport.log("MICS application file inconsistent, terminating...");
                        JOptionPane.showMessageDialog(null,
                            "MICS consistency error:\n\n" + "MICS application file inconsistent." + "\nPlease contact NORVEX support." + "\n\nMICS will terminate now.",
                            "Error", JOptionPane.ERROR_MESSAGE);
                        System.exit(-1);
                    }
                } catch (Exception ex) {
                    MicsSupport.log("error verifying application fingerprint: " + ex.getMessage());
                }
            } else {
                MicsSupport.log("MICS application fingerprint error, terminating...");
                JOptionPane.showMessageDialog(null,
                    "MICS consistency error:\n\n" + "MICS application fingerprint error." + "\nPlease contact NORVEX support." + "\n\nMICS will terminate now.",
                    "Error", JOptionPane.ERROR_MESSAGE);
                System.exit(-1);
            }
        } else {
           MicsSupport.log("application fp check skipped (running from IDE)");
        }

        // check magnet BIS hashcode
        // - reset remote-monitoring on change
        // - terminate if hash cannot be produced
        final String magnetId = (String) config.getProperty("MAGNET_ID_HASH", null);
        // The hash comes from the magnet identifier fields in the BIS; a null result means they
        // could not be read and is fatal.
        final Integer hash = InstallHelper.magnetHashCode(bisData);
        if (hash == null) {
            JOptionPane.showMessageDialog(null, "MICS configuration error:\n\n" +
                "Magnet identifier fields cannot be read from BIS." + "\n\nMICS will terminate now.",
                "Error", JOptionPane.ERROR_MESSAGE);
            System.exit(-1);
        }

        // Compares the text form of the hash: a hash of -12345 must be stored as "-12345". A
        // different stored value means the BIS now describes another magnet.
        if (magnetId != null) {
            if (!magnetId.equals("" + hash)) {
                // The earlier activation state is captured before the reset, because it decides
                // whether the user is shown MagnetChangeNotice.
                final boolean wasActive = "true".equalsIgnoreCase(config.getProperty("REMOTEMON_ACTIVATED", "false"));
                MicsSupport.log("warning: change in magnet BIS id fields detected (remote-monitoring was " +
                    (wasActive ? "ACTIVE" : "INACTIVE") + ")!");
                // On a magnet change, activation, system UID, last hashes, contact data, counters
                // and the custom magnet name are all cleared, so no remote-monitoring state
                // carries over to the new magnet.
                config.setProperty("REMOTEMON_ACTIVATED", "false");
                config.setProperty("REMOTEMON_SYSTEM_UID", "-1");
                config.setProperty("REMOTEMON_LAST_SE_HASH", "");
                config.setProperty("REMOTEMON_LAST_DA_HASH_HE", "");
                config.setProperty("REMOTEMON_LAST_DA_HASH_N2", "");
                config.setProperty("REMOTEMON_LAST_CONTACT", "-1");
                config.setProperty("REMOTEMON_ADDRESS_CNT", "0");
                config.setProperty("REMOTEMON_CONTACT_CNT", "0");
                config.setProperty("MagnetCustomName", "");

                // update config flag
                config.setProperty("MAGNET_ID_HASH", "" + hash);

                // The reset is announced to the config's listeners, which includes this class.
                config.onConfigChanged();
                if (wasActive) {
                    SwingUtilities.invokeLater(new MagnetChangeNotice(this));
                }
            }
        } else {
            // first start
            config.setProperty("MAGNET_ID_HASH", "" + hash);
        }

        // read config
        try {
            // Every step in this block that throws, including an unknown console generation, BSNL
            // type or RS version, ends in the fatal dialog below.
            this.bsmsActivated = Boolean.parseBoolean(this.config.getProperty("BSMS_ACTIVATED_FOR_HE_N2_KEY", "false"));
            final String cgen = this.config.getProperty("BSMS_CONSOLE_GENERATION", null);
            // Only the validity of BSMS_CONSOLE_GENERATION is checked here; a null or unknown code
            // throws and stops startup.
            if (ServerType.fromCode(cgen) == null) {
                throw new IOException("unsupported console generation enum " + cgen);
            }

            boolean hasN2Liquefier = Boolean.parseBoolean(this.config.getProperty("IsN2LiquefierPresent", "false"));
            // At most one BSNL flag ends up true, and none is set when IsN2LiquefierPresent is
            // false, whatever BSNL_TYPE holds.
            this.bsnlCrco = this.bsnlJacRetrofit = this.bsnlJacCu5 = false;
            if (hasN2Liquefier) {
                final String bsnl = this.config.getProperty("BSNL_TYPE", "");
                // An empty BSNL_TYPE with a liquefier present is treated as CRCO.
                if (bsnl.isEmpty()) {
                    this.bsnlCrco = true;                   // CRCO presence not indicated in config.
                } else {
                    // Codes are mapped through MonitoringUnit.fromCode, and any result other than
                    // CRCO, JAC_RETROFIT or JAC_CU5 throws.
                    final MonitoringUnit bsnlType = MonitoringUnit.fromCode(bsnl);
                    if (MonitoringUnit.CRCO == bsnlType) {
                        bsnlCrco = true;
                    } else if (MonitoringUnit.JAC_RETROFIT == bsnlType) {
                        bsnlJacRetrofit = true;
                    } else if (MonitoringUnit.JAC_CU5 == bsnlType) {
                        bsnlJacCu5 = true;
                    } else {
                        throw new RuntimeException("Unsupported BSNL type version: " + bsnl);
                    }
                }
            }

            this.bnlPresent = Boolean.parseBoolean(this.config.getProperty("BNL_PRESENT", "false"));
            this.rzPresent = Boolean.parseBoolean(this.config.getProperty("RZ_PRESENT", "false"));
            this.subcooled2k = Boolean.parseBoolean(this.config.getProperty("SUBCOOLED_2K_PRESENT_KEY", "false"));

            // Both cryostat flags are reset first, so a null coolant preset leaves them false;
            // otherwise at most one of S or SZ becomes true.
            this.magnetTypeS = false;
            this.magnetTypeSz = false;
            final CryostatType cryoType = MicsSupport.findCoolantPreset(bisData);
            if (cryoType != null) {
                this.magnetTypeS = cryoType == CryostatType.S;
                this.magnetTypeSz = cryoType == CryostatType.SZ;
            }

            this.thirdPartyMagnet = Boolean.parseBoolean(this.config.getProperty("NON_BRUKER_MAGNET", "false"));
            this.gyrCfPresent = Boolean.parseBoolean(this.config.getProperty("GYR_CF_PRESENT", "false"));
			this.dnpSweepcoilPresent = Boolean.parseBoolean(this.config.getProperty("DNP_SWEEPCOIL_PRESENT_KEY", "false"));

            // RS hardware configuration
            final boolean present = Boolean.parseBoolean(this.config.getProperty("IsShieldTemperatureSensorPresent", "false"));
            // The RS version is read only when the shield sensor is present; an empty value means
            // N2 converter, and the three RS flags are mutually exclusive.
            if (present) {
                final String rs = this.config.getProperty("RS_TEMPERATURE_MONITORING_VERSION", "");
                if (rs.isEmpty()) {
                    this.rsN2Converter = true;              // N2-converter presence not indicated in config.
                } else {
                    final RsConverterType rsType = RsConverterType.fromCode(rs);
                    if (RsConverterType.N2_CONVERTER == rsType) {
                        this.rsN2Converter = true;
                    } else if (RsConverterType.MAG_RS_ONLY == rsType) {
                        this.rsMagRsOnly = true;
                    } else if (RsConverterType.CMU_MAG_RS == rsType) {
                        this.rsCmuMagRs = true;
                    } else {
                        throw new RuntimeException("Unsupported RS temperatur monitoring version: " + rs);
                    }
                }
            }

            // N2 sensor
            this.n2SensorPresent = Boolean.parseBoolean(MicsSupport.getN2SensorConf().getProperty("N2_SENSOR_PRESENT_KEY", "false"));

            // BMMS support needs BSMS activation and support declared in the BIS; the N2 sensor
            // flag just above comes from a separate N2 sensor config, not mics.conf.
            this.bmmsSupported = this.bsmsActivated && this.bisData.isBmmsSupported();

        } catch (Exception ex) {
            // Startup stops here before instance is published, so getInstance keeps throwing.
            MicsSupport.log("MICS configuration error: " + ex.getMessage());
            JOptionPane.showMessageDialog(null, "MICS configuration error:\n\n" + ex.getMessage() + "\n\nMICS will terminate now.", "Error", JOptionPane.ERROR_MESSAGE);
            System.exit(-1);
            return;
        }

        // Exceptions in the log file selection are logged, and startup continues with whatever
        // "logfiles" value is set at that point.
        try {
            // try to actualize the log-file property
            if (!isBsmsActivated()) {
                // Log file selection happens only without BSMS and only when the logfiles system
                // property is set.
                String prop = System.getProperty("logfiles");
                if (prop != null) {
                    // hl is the helium log file inside the directory that the logfiles property
                    // names.
                    File hl = new File(prop, "heliumlog");
                    // local is compared with hl as a file, and on a No answer its parent directory
                    // becomes the new logfiles value.
                    final File local = MicsSupport.getStandaloneLogDir();
                    boolean nonStandard = false;

					// take into account standalone-settings:
                    if (local != null && !local.equals(hl)) {
                        // check if the user REALLY wants to override the logfile defined by TopSpin
                        final JFrame f = new JFrame();
                        // A visible, always-on-top, centred frame is used as the dialog parent so
                        // the question appears in front; it is disposed right after the answer.
                        f.setLocationRelativeTo(null);
                        f.setAlwaysOnTop(true);
                        f.setVisible(true);

                        final int answer = JOptionPane.showConfirmDialog(f, "Topspin specifies a logfile at\n\n   " + hl + (hl.exists() ? ("  (modified " + TimeUtil.timeAgo(hl.lastModified()) + " ago)") : "  (doesn't exist)")
                                + "\n\nbut the user specified location is\n\n   " + local + (local.exists() ? ("  (modified " + TimeUtil.timeAgo(local.lastModified()) + " ago)") : "  (doesn't exist)")
                                + "\n\n\nDo you want to use Topspin's logfile instead?", "Warning",
                                JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
                        f.setVisible(false);
                        f.dispose();

                        // Choosing No keeps the user's location and sets nonStandard, which skips
                        // the staleness check below.
                        if (answer == JOptionPane.NO_OPTION) {
                            System.setProperty("logfiles", local.getParentFile() + "");
                            hl = new File(System.getProperty("logfiles"), "heliumlog");
                            nonStandard = true;
                        }
                    }

                    // should we check, if logfile outdated (older than 25 hours)?
                    File candidate;
                    // lastModified is 0 for a missing file, so a missing hl always counts as
                    // stale. The limit of 90,000,000 ms is 25 hours: a log written 26 hours ago
                    // gives about 93,600,000 and triggers the search.
                    final long delta = System.currentTimeMillis() - hl.lastModified();
                    if (nonStandard == false && delta > 90000000L) {
                        // yes, check...
                        final List lfs = MicsSupport.actualizeLogfiles(null);
                        // candidate is reset, then the directories from actualizeLogfiles(null)
                        // are scanned in list order, skipping paths that do not exist.
                        candidate = null;
                        for (Iterator it = lfs.iterator(); it.hasNext();) {
                            final File ts = (File) it.next();
                            if (!ts.exists()) {   				// skip non-existing paths
                                continue;
                            }
                            // A directory qualifies if its heliumlog file exists, differs from hl
                            // and was modified less than 90,000,000 ms ago.
                            candidate = new File(ts, "heliumlog");
                            if (candidate.exists()) {
                                final long delta2 = System.currentTimeMillis() - candidate.lastModified();
                                // take the first in sight, we don't reason about location etc.
                                if (!candidate.equals(hl) && delta2 < 90000000L) {
                                    // ask if actualization is requested
                                    final JFrame f2 = new JFrame();
                                    // The same front-frame approach is used for the outdated-log
                                    // question.
                                    f2.setLocationRelativeTo(null);
                                    f2.setAlwaysOnTop(true);
                                    f2.setVisible(true);
                                    final int answer2 = JOptionPane.showConfirmDialog(f2, "The logfile passed by TopSpin is old:\n\n    " + hl + "\n    Last-modified : " + TimeUtil.timeAgo(hl.lastModified()) + " ago"
                                            + "\n\nBut an actual logfile exists in \n\n   " + candidate
                                            + "\n\nDo you want to use this actual file instead ?", "Outdated Logfile Warning",
                                            JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
                                    f2.setVisible(false);
                                    f2.dispose();
                                    // Yes switches the logfiles property to the candidate's
                                    // directory; No keeps the current file.
                                    if (answer2 == JOptionPane.YES_OPTION) {
                                        try {
                                            System.setProperty("logfiles", ts.getAbsolutePath() + "");
                                            MicsSupport.log("Setting logfile to " + ts);
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    }
                                    // The loop stops at the first fresh candidate whatever the
                                    // answer, so the user is asked at most once.
                                    break;
                                }
                            }
                        }
                    }
                } // if (prop != null)

                // Runs even when logfiles was unset, with the directory of the helium log file
                // that MicsSupport resolves at this point.
                MicsSupport.actualizeLogfiles(MicsSupport.getHeliumLogfile().getParentFile());
            } // if (!isBsmsActivated())

        } catch (final Exception ex ) {
            MicsSupport.log("error selecting helium logfile location: " + ex.getMessage());
        }

        // Published before monitor setup and unit registration, so calls to getInstance made
        // during those steps do not throw.
        instance = this;

        // A failed initialization exits; the error dialog appears only in window mode, and the
        // exit happens either way.
        MonitorManager.initialize(this.config);
        if (!MonitorManager.isInitialized()) {
            if (ui) {
                JOptionPane.showMessageDialog(MicsSupport.findMainFrame(),
                        "An error occured while initializing the MICS data controller.\n\nPlease check the " +
                        "Mics logfile for details:\n" + micsHome + "/logs/events.log",
                        "MICS Internal Error", JOptionPane.ERROR_MESSAGE);
            }
            System.exit(-1);
            return;
        }

        try {
            // Any exception from creating a unit or opening the transfer queue is shown with its
            // message, and startup ends.
            registerMonitoringUnits(MonitorManager.getInstance(), micsHome);
        } catch (Exception ex) {
            ex.printStackTrace();

            JOptionPane.showMessageDialog(null, ex.getMessage() + "\n\nMICS will terminate now.", "Error", JOptionPane.ERROR_MESSAGE);
            System.exit(-1);
            return;
        }
        // Monitoring starts only after every unit is registered; then the web server auto-starts,
        // the window opens if -ui was given, and the tray icon is added.
        MonitorManager.getInstance().startMonitoring();

        WebServerManager.getInstance().autoStart();

        if (ui) {
            showMainWindow();
        }

        addTrayIcon();
    }

    /**
     * Asks the user once if MICS should be started automatically
     */
    void promptAutostartIfRequired(final JFrame f) {
        // A null user name is only logged; it then matches no listed entry, so the prompt logic
        // continues.
        final String user = System.getProperty("user.name", null);
        if (user == null) {
            MicsSupport.log("checkAutostart: cannot determine username");
        }

        // AUTOSTART_USER_PROMPTED is a comma-separated list compared after trimming and ignoring
        // case. For example, "user1, User2" suppresses the prompt for "user2".
        final String s = config.getProperty("AUTOSTART_USER_PROMPTED", "");
        final String[] prompted = s.split(",");
        if (prompted != null) {
            for (final String user2 : prompted) {
                if (user2.trim().equalsIgnoreCase(user)) {
                    // not first start for this user, don't prompt
                    return;
                }
            }
        }

        // The dialog opens only if autostart is not already set; it receives the current list and
        // the user name.
        final boolean isDefault = InstallHelper2.isAutostartSet(MicsSupport.getMicsHome());
        if (!isDefault) {
            new AutostartPromptDialog(this, f, s, user);
        }
    }

    /**
     * Registration order matters: a helium unit added first is what BnlMonitoringUnit and
     * RsJacUnit look up with findUnit. The BSMS flag chooses between BSMS and time-series helium
     * and N2 units.
     */
    private void registerMonitoringUnits(final MonitorManager mgr, final File configPath) throws Exception {
    	if (this.bsmsActivated && !this.bisData.isDummy()) {
            if (!isRzPresent()) {
            	mgr.addUnit(new HeBsmsUnit(this.config, configPath));
            }
            // The ternary binds to the whole && expression. A standard magnet gets true, while a
            // subcooled 2K or third-party magnet needs the N2 sensor; for example, subcooled with
            // no sensor gives false.
            boolean auxOk = !isSubcooled2k() && !isThirdPartyMagnet() ? true : n2SensorPresent;
            // The BSMS N2 monitor is added only when no other unit type covers nitrogen (RS, BNL,
            // CU5 or RZ), the aux rule holds and the BIS has an N2 vessel.
            if (!isRsMonitoringPresent() && !isBnlPresent() && !isBsnlJacCu5() && !isRzPresent() && auxOk && hasN2Vessel()) {
                mgr.addUnit(new BsmsNitrogenMonitor(this.config, configPath, this.n2SensorPresent));
            }
        } else {
            if (!isRzPresent()) {
            	mgr.addUnit(new HeTimeSeriesUnit(this.config, configPath));
            }
            boolean auxOk = !isSubcooled2k() && !isThirdPartyMagnet() ? true : n2SensorPresent;
            if (!this.bisData.isDummy()) {
	            if (!isRsMonitoringPresent() && !isBnlPresent() && !isBsnlJacCu5() && !isRzPresent() && auxOk && hasN2Vessel()) {
	                mgr.addUnit(new TimeSeriesNitrogenMonitor(this.config, configPath, this.n2SensorPresent));
	            }
            }
        }

        // From here on, most optional units require real BIS data, and each is added only when its
        // startup flag is set.
        if (isBnlPresent() && !this.bisData.isDummy()) {
        	// Looks up a helium unit registered above; when RZ is present, neither helium unit was
        	// added by this method.
        	final HeliumMonitoringUnit he = (HeliumMonitoringUnit) mgr.findUnit(HeliumMonitoringUnit.class);
            mgr.addUnit(new BnlMonitoringUnit(he, this.config, configPath));
        }

        if (isBsnlCrco() && !this.bisData.isDummy()) {
            mgr.addUnit(new BsnlMonitoringUnit(this.config, configPath));
        }
		
		if (isBsnlJacCu5() && !this.bisData.isDummy()) {
		     mgr.addUnit(new BsnlCu5Unit(this.config, configPath));
		}

        // Exactly one RS unit matches the flag set at startup; ConfigException guards the case
        // where none of the three flags is set.
        if (isRsMonitoringPresent() && !this.bisData.isDummy()) {
            if (rsN2Converter) {
                mgr.addUnit(new RsN2Unit(this.config, configPath));
            } else if (rsMagRsOnly) {
                mgr.addUnit(new RsVtUnit(this.config, configPath));
            } else if (rsCmuMagRs) {
            	// As with BNL, the RS JAC unit is given the helium unit found by lookup.
            	final HeliumMonitoringUnit he = (HeliumMonitoringUnit) mgr.findUnit(HeliumMonitoringUnit.class);
                mgr.addUnit(new RsJacUnit(he, this.config, configPath));
            } else {
                throw new ConfigException("unknown RS monitoring version");
            }
        }

        // The RZ RS unit gets a direct reference to the RZ helium unit created just before it, not
        // a lookup.
        if (isRzPresent() && !this.bisData.isDummy()) {
        	final RzHeUnit rzhe = new RzHeUnit(this.config, configPath);
            mgr.addUnit(rzhe);
            mgr.addUnit(new RzRsMonitoringUnit(this.config, configPath, rzhe));
        }

		// Needs both BMMS support and BSMS, plus real BIS data; otherwise the skip goes to the
		// debug log.
		if(isBmmsSupported() && bsmsActivated && !bisData.isDummy()) {
            mgr.addUnit(new BmmsUnit(this.config, configPath, showBmms));
        }
		else {
			MicsSupport.debugLog(BmmsUnit.class.getSimpleName() + " not registered (not supported in BIS)");
        }

        if (isGyrCfPresent() && !this.bisData.isDummy()) {
        	// gyrotron monitoring
        	mgr.addUnit(new GyrotronMonitoringUnit(this.config, configPath));
        }

		// the service unit is always registered
        mgr.addUnit(new ServiceUnit(this.config, configPath));
        
        if (isBmmsAvailable() && !this.bisData.isDummy()) {
            mgr.addUnit(new RtShimsMonitor(this.config, configPath));
            mgr.addUnit(new FieldUnit(this.config, configPath));
        }

        // The remote monitoring unit is added last, with no condition, and uses a queue file under
        // rm_transfer in the home directory.
        final File qdata = new File(new File(MicsSupport.getMicsHome(), "rm_transfer"), "rm_queue.dat");
        final TransferQueue transferQueue = TransferQueue.open(qdata);
        mgr.addUnit(new RemoteMonitoringUnit(this.config, configPath, transferQueue));
    }

    /**
     * A dummy BIS gives "<dummy>", otherwise the BZH string; a non-blank MagnetCustomName
     * overrides both, while a blank one is ignored.
     */
    public String getMagnetName() {
        String name = this.bisData.isDummy() ? "<dummy>" : this.bisData.getBZHString();

        final String custom = (String) this.config.get("MagnetCustomName");
        if (custom != null && custom.trim().length() > 0) {
            name = custom;
        }

        return name;
    }

    public String getAuxiliaryMagnetName() {
        // Returns a placeholder when AuxiliaryMagnetCustomName is missing or whitespace-only.
        String name = (String) this.config.get("AuxiliaryMagnetCustomName");
        if (name == null || name.trim().length() == 0) {
            name = "<auxiliary magnet>";
        }

        return name;
    }

    public MicsConfig getConfig() {
        return this.config;
    }

    public BisData getBisData() {
        return this.bisData;
    }

    /**
     * Writes the current config to conf/mics.conf; a write failure is logged and shown to the user
     * but not thrown back to the caller.
     */
    private void saveConfigFile() {
        File file = MicsSupport.getMicsHome();
        file = new File(file, "conf/mics.conf");

        try {
            this.config.saveConfig(file);
        } catch (IOException ex) {
            MicsSupport.log("Error saving config data file '" + file
                    + "': " + ex.getMessage());

            ex.printStackTrace();
            JOptionPane.showMessageDialog(MicsSupport.findMainFrame(),
                    "Error saving config data file:" + "\n'" + file + "'",
                    "Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Missing file and null result both become IOExceptions, which the constructor treats as
     * fatal.
     */
    private BisData readBisData() throws Exception {
        final String path = MicsSupport.getMicsHome()
                + "/bis/bisdata.dat";
        MicsSupport.debugLog("Reading bis data from " + path + "...");

        BisData bis = null;
        File file = null;

        file = new File(path);

        if (file.exists()) {
            try {
                // Lock the access to BIS file
                PathLockManager.getInstance().lock(file.getAbsolutePath());
                // The path lock is held only while the file is parsed; the finally releases it
                // even if BisData throws.
                bis = new BisData(file);
            } finally {
                PathLockManager.getInstance().unlock(file.getAbsolutePath());
            }
        } else {
            throw new IOException("BIS data file cannot be found at: '" + path + "'");
        }

        if (bis == null) {
            throw new IOException("BIS data file cannot be read from '" + path + "'");
        }

        return bis;
    }

    /**
     * Test mode skips the tray icon entirely. CentOS 5 shows it without checking
     * SystemTray.isSupported; elsewhere it follows that check.
     */
    public void addTrayIcon() {
        if (MicsConstants.testMode) {
            return;
        }

        boolean show = false;

        final boolean centOs5 = DesktopUtil.isCentOs5();
        if (centOs5) {
            show = true;
        } else {
            if (SystemTray.isSupported()) {
                show = true;
            } else {
                show = false;
            }
        }

        if (show) {
            try {
                final ClassLoader loader = MainFrame.class.getClassLoader();
                final String plaf = "magnetsystem";
                final String path = "bch/mics/pics/" + plaf + ".gif";
                // The icon is loaded from the classpath first, then as a file path relative to the
                // working directory; the stream is closed after ImageIO reads it.
                InputStream in = loader.getResourceAsStream(path);
                if (in == null) {
                    // this value should only be null if not run from jar-file
                    in = new FileInputStream(path);
                }
                final BufferedImage image;
                try {
                    image = ImageIO.read(in);
                } finally {
                    in.close();
                }
                // Clicks on the icon go to ClickListener, which gets this instance.
                final TrayIcon trayIcon = new TrayIcon(image, "MICS " + "\r\nNORVEX Magnet Information And Control System");
                SystemTray.getSystemTray().add(trayIcon);

                trayIcon.addMouseListener(new ClickListener(this));

                // The startup balloon message is suppressed on CentOS 5.
                if (!centOs5) {
                    trayIcon.displayMessage("MICS", "MICS started", TrayIcon.MessageType.INFO);
                }
            } catch (Throwable t) {
                // Any Throwable is logged here so a tray failure never stops startup; the stack
                // trace is printed only in verbose mode.
                MicsSupport.log("SystemTray Exception: " + t.getMessage());
                if (MicsConstants.verbose) {
                    t.printStackTrace();
                }
            }
        }
    }

    /**
     * The instance is not kept here; the constructor stores it in the static field during startup.
     */
    public static void main(String[] args) {
        new MicsApp(args);
    }

    /**
     * Throws until the constructor reaches the point where it publishes the instance, which
     * includes every run that exits early.
     */
    public static MicsApp getInstance() {
        if (instance == null) {
            throw new RuntimeException(
                    "MICS design error: MicsApp.getInstance() called before proper initialization");
        }

        return instance;
    }

    @Override
    public final ImageIcon loadImageIcon(final String name) {
        // Delegates to the static loader so instance and static callers share one lookup path.
        return loadIcon(name);
    }

    /**
     * Returns null instead of throwing: a failed image load, a null resourceOwner (which throws a
     * NullPointerException), or any Error all end in null.
     */
    public static final ImageIcon loadIcon(final String name) {
        try {
            ImageIcon icon = null;
            // If no URL is found, the name is tried once more through getResource and then as a
            // file path.
            URL url = resourceOwner.getResource(name);

            if (url != null) {
                icon = new ImageIcon(Toolkit.getDefaultToolkit().getImage(url));
            } else {
                url = resourceOwner.getResource(name);
                if (url != null) {
                    icon = new ImageIcon(Toolkit.getDefaultToolkit().getImage(url));
                }
                if (icon == null) {
                    icon = new ImageIcon(name); // load file
                }
            }

            // ERRORED means the image could not be decoded or found; the name is logged with the
            // current stack, and null is returned.
            if (icon.getImageLoadStatus() == MediaTracker.ERRORED) {
                MicsSupport.log(" StartMICS::loadImageIcon ERROR loading " + name);
                new Throwable().printStackTrace(System.out);
                return null;
            }

            return icon;
        } catch (Exception ex) {
            MicsSupport.log(" StartMICS::loadImageIcon Exception caught");

            return null;
        } catch (Error ex) {
            MicsSupport.log(" StartMICS::loadImageIcon Error caught");

            return null;
        }
    }

    /**
     * The window is built on the AWT event thread by ShowWindowTask.
     */
    public void showMainWindow() {
        EventQueue.invokeLater(new ShowWindowTask(this));
    }

    @Override
    public void onConfigChanged() {
        // Called as a ConfigListener, so each config notification rewrites mics.conf.
        saveConfigFile();
    }

    /**
     * Saves the config, then shuts down the monitor manager. The finally always exits with 0, even
     * if saving or shutdown throws.
     */
    public void shutdown() {
        MicsSupport.log("shutting down MICS 2.23...");

        try {
            saveConfigFile();

            MonitorManager.getInstance().shutdown();

            System.out.flush();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            System.exit(0);
        }
    }

    /** @return true if remote monitoring is activated for this magnet */
	public boolean isRemoteMonitoringActive() {
		// Stored activation counts only while activation is still allowed; for example, a later
		// switch to a subcooled setup reports inactive.
		if (!canActivateRemoteMonitoring(null)) {
			return false;
		}

		return "true".equalsIgnoreCase(this.config.getProperty("REMOTEMON_ACTIVATED", "false"));
	}

	/**
	 * Appends the reason to message when one is given (null is allowed). Subcooled and third-party
	 * magnets are refused first, and BSMS setups must then pass the strict BIS validation.
	 */
	public boolean canActivateRemoteMonitoring(final StringBuilder message) {
		if (isSubcooled2k() || isThirdPartyMagnet()) {
			if (message != null) {
				message.append("not supported for system type");
			}

			return false;
		} else if (isBsmsActivated()) { // supported
			try {
				// The strict checks are used here regardless of the magnet tag, so a non-BZH tag
				// makes this return false.
				validateBisData(this.bisData, true);

				return true;
			} catch (final Exception ex) {
				MicsSupport.debugLog("remote monitoring not supported, update magnet BIS file: " + ex.getMessage());
				if (message != null) {
					message.append("not supported, update magnet BIS file");
				}
				return false;
			}
		} else {
			if (message != null) {
				message.append("not supported for current configuration");
			}

			return false;
		}
	}

	/**
	 * Throws a BisFormatException on the first failed check. Values must be non-null
	 * and greater than 0; a zero hold time or volume fails.
	 */
	public static void validateBisData(final BisData data, final boolean strict) throws BisFormatException {
		// cryostat data
		try {
			// Every check sits inside the try, so even a NullPointerException from a missing group
			// is rewrapped by the catch at the end.
			if (data.grpcryostat.type.val() == null || data.grpcryostat.type.val().trim().length() == 0) {
				throw new BisFormatException("cryostat type not set.");
			}
			if (data.grphelium.holdTime.val() == null || data.grphelium.holdTime.val() <= 0) {
				throw new BisFormatException("he holdtime not set.");
			}
			if (data.grphelium.totalVolume.val() == null || data.grphelium.totalVolume.val() <= 0) {
				throw new BisFormatException("he volume not set.");
			}
			// N2 hold time and volume are required only when the BIS reports a nitrogen vessel.
			if (data.hasNitrogenVessel()) {
				if (data.grpnitrogen.holdTime.val() == null || data.grpnitrogen.holdTime.val() <= 0) {
					throw new BisFormatException("n2 holdtime not set.");
				}
				if (data.grpnitrogen.volume.val() == null || data.grpnitrogen.volume.val() <= 0) {
					throw new BisFormatException("n2 volume not set.");
				}
			}

			if (data.grphesensor.activelength.val() == null || data.grphesensor.activelength.val() <= 0) {
				throw new BisFormatException("he sensor active length not set.");
			}
			// Null points are rejected before the ordering checks below unbox them.
			if (data.grphesensor.point1.liters.val() == null || data.grphesensor.point2.liters.val() == null || data.grphesensor.point3.liters.val() == null) {
				throw new BisFormatException("check He sensor curve litres.");
			}
			if (data.grphesensor.point1.percent.val() == null || data.grphesensor.point2.percent.val() == null || data.grphesensor.point3.percent.val() == null) {
				throw new BisFormatException("check He sensor curve level values.");
			}

			// Sensor curve points must rise strictly in litres and in percent. For example, litres
			// 10, 20, 30 pass, but 10, 30, 20 or 10, 10, 30 fail.
			final boolean heCurveOk = data.grphesensor.point1.liters.val() < data.grphesensor.point2.liters.val()
					&& data.grphesensor.point2.liters.val() < data.grphesensor.point3.liters.val();
			if (!heCurveOk) {
				throw new BisFormatException("check He sensor curve litres.");
			}
			final boolean heLevelOk = data.grphesensor.point1.percent.val() < data.grphesensor.point2.percent.val()
					&& data.grphesensor.point2.percent.val() < data.grphesensor.point3.percent.val();
			if (!heLevelOk) {
				throw new BisFormatException("check He sensor curve level values.");
			}

			// Strict mode adds magnet identity checks: a BZH tag, positive serials, frequency and
			// cryo bore, and a design that is neither blank nor the text "null".
			if (strict) {
				// check the magnet tag to be valid (BZH)
				boolean ok = data.grpmagnet.tag.val() != null && data.grpmagnet.tag.val().trim().equalsIgnoreCase("BZH");
				if (!ok) {
					throw new BisFormatException("check magnet tag in BIS.");
				}

				// - serial is not null if BZH
				ok = data.grpmagnet.serial.val() != null && data.grpmagnet.serial.val().intValue() > 0;
				if (!ok) {
					throw new BisFormatException("check magnet serial in BIS.");
				}

				// - frequencyProtMHz is not null
				ok = data.grpmagnet.frequencyProtMHz.val() != null && data.grpmagnet.frequencyProtMHz.val() > 0;
				if (!ok) {
					throw new BisFormatException("check frequency in BIS.");
				}
				// - cryo bore is not null
				ok = data.grpmagnet.cryobore.val() != null && data.grpmagnet.cryobore.val() > 0;
				if (!ok) {
					throw new BisFormatException("check cryobore in BIS.");
				}

				// - magnet design
				ok = data.grpmagnet.designVs.val() != null && data.grpmagnet.designVs.val().trim().length() > 0 && !data.grpmagnet.designVs.val().trim().equalsIgnoreCase("null");
				// The design value is trimmed and compared without case for this check.
				if (!ok) {
					throw new BisFormatException("check design in BIS.");
				}

				// - cryostat type and serial is not null if BZH
				ok = data.grpcryostat.serial.val() != null && data.grpcryostat.serial.val().intValue() > 0;
				if (!ok) {
					throw new BisFormatException("check cryostat serial in BIS.");
				}

				// exclusion for G design with D325 cryostat, 600 MHz and cryobore 70
				final boolean design = "G".equalsIgnoreCase(data.grpmagnet.designVs.val());
				final boolean bigCryo = data.grpcryostat.type.val() != null && data.grpcryostat.type.val().startsWith("D325");
				// The 0.001 tolerance makes 600.0005 MHz count as 600. Only G design with a D325
				// cryostat, 600 MHz and 70 bore is rejected; changing any one of them passes.
				final boolean oGMHz = Math.abs(600.0 - data.grpmagnet.frequencyProtMHz.val()) < 0.001;
				final boolean heavyBore = Math.abs(70.0 - data.grpmagnet.cryobore.val()) < 0.001;
				final boolean valid = !(design == true && bigCryo == true && oGMHz == true && heavyBore == true);
				if (!valid) {
					throw new BisFormatException("check design in BIS.");
				}
			}

			// throws in case of problems with the BZH string
			data.getBZHString();
		} catch (final Exception ex) {
			// The message gets a fixed prefix; for example "he volume not set." is reported as
			// "Magnet BIS file invalid:\nhe volume not set.".
			throw new BisFormatException("Magnet BIS file invalid:\n" + ex.getMessage());
		}
	}
    
    /**
     * First match wins in the order BNL, RZ, CMU MagRS, CU5; for example, BNL and RZ together give
     * CMUBNL. Other setups return null.
     */
    public JacPublicDefinitions.SystemType getSystemType() {
        // no support for rs-only units
        if (isBnlPresent()) {
            return JacPublicDefinitions.SystemType.CMUBNL;
        } else if (isRzPresent()) {
            return JacPublicDefinitions.SystemType.CMURZ;
        } else if (isRsCmuMagRs()) {
            return JacPublicDefinitions.SystemType.CMURS;
        } else if (isBsnlJacCu5()) {
            return JacPublicDefinitions.SystemType.CU5;
        }

        return null;
    }

    /**
     * Null unless the gyrotron CF flag was set in the config at startup.
     */
    public JacPublicDefinitions.SystemType getCfSystemType() {
        if (isGyrCfPresent()) {
            return JacPublicDefinitions.SystemType.CMUCF;
        }

        return null;
    }

    public boolean isBsmsActivated() {
        return this.bsmsActivated;
    }

	/**
	 * Reports the BSMS activation flag, not isBmmsSupported; registerMonitoringUnits uses it to
	 * add the RT shims and field units.
	 */
	public boolean isBmmsAvailable() {
		return this.bsmsActivated;
	}

    public boolean isN2SensorPresent() {
        return this.n2SensorPresent;
    }

    public boolean isGyrCfPresent() {
        return this.gyrCfPresent;
    }

	public boolean isDnpSweepcoilPresent() {
		return this.dnpSweepcoilPresent;
	}

	/**
	 * True for any of the three BSNL variants; the startup parsing sets at most one of them.
	 */
	public boolean hasBsnl() {
		return this.bsnlCrco || this.bsnlJacRetrofit || this.bsnlJacCu5;
	}

    public boolean isBsnlCrco() {
        return this.bsnlCrco;
    }

    public boolean isBsnlJacRetrofit() {
        return this.bsnlJacRetrofit;
    }

	public boolean isBsnlJacCu5() {
		return this.bsnlJacCu5;
	}

    public boolean isBnlPresent() {
        return this.bnlPresent;
    }

    public boolean isRzPresent() {
        return this.rzPresent;
    }

    /**
     * True for subcooled 2K and for S or SZ cryostats taken from the BIS coolant preset.
     */
    public boolean isSpecialCooling() {
        return isSubcooled2k() || isMagnetTypeS() || isMagnetTypeSz();
    }

    public boolean isSubcooled2k() {
        return this.subcooled2k;
    }

    public boolean isMagnetTypeS() {
        return this.magnetTypeS;
    }

    public boolean isMagnetTypeSz() {
        return this.magnetTypeSz;
    }

    public boolean isThirdPartyMagnet() {
        return this.thirdPartyMagnet;
    }

    public boolean isRsN2Converter() {
        return this.rsN2Converter;
    }

    public boolean isRsMagRsOnly() {
        return this.rsMagRsOnly;
    }

    public boolean isRsCmuMagRs() {
        return this.rsCmuMagRs;
    }

    /**
     * At most one of the three RS flags is set at startup, and this is the flag that makes
     * registerMonitoringUnits add an RS unit.
     */
    public boolean isRsMonitoringPresent() {
        return this.rsN2Converter || this.rsMagRsOnly || this.rsCmuMagRs;
    }

	public boolean isBmmsSupported() {
		return this.bmmsSupported;
	}

	/**
	 * Covers only the unit types that getSystemType maps: BNL, CU5, CMU MagRS and RZ.
	 */
	public boolean isAnyMonitoringUnit() {
        return this.bnlPresent || this.bsnlJacCu5 || this.rsCmuMagRs || this.rzPresent;
    }

    public boolean hasGyrCf() {
        return isGyrCfPresent();
    }

    /**
     * Read live from the BIS rather than cached, since the same BIS check also drives validation
     * and N2 unit registration.
     */
    public boolean hasN2Vessel() {
        return this.bisData.hasNitrogenVessel();
    }
}
