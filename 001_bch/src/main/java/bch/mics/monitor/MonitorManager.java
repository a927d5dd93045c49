/*
 * Process-wide singleton that opens the BSMS and JAC device connections, keeps the registered
 * monitoring units, and drives them through a periodic MonitorTask. initialize builds the one
 * instance; the constructor sets up the devices, then loads the event log and the shim-current
 * history, and only then marks the manager initialized. Callers then register units with addUnit
 * and call startMonitoring, after which the scheduler thread reads each due unit and checks its
 * events. Events published through publishEvent go to the event log and to every registered
 * listener. Shim currents and their history are kept in vector files under the home directory, and
 * each file access is guarded by a path lock.
 */
package bch.mics.monitor;

import bch.mics.MicsConstants;
import bch.mics.MicsSupport;
import bch.mics.app.MicsApp;
import bch.mics.bsms.BsmsCommunicationManager;
import bch.mics.bsms.BsmsConstants;
import bch.mics.bsms.ServerType;
import bch.mics.email.ui.JacConnection;
import bch.mics.config.MicsConfig;
import bch.mics.shim.ShimChannel;
import bch.mics.shim.ShimHistoryTableModel;
import bch.mics.event.AlertEvent;
import bch.mics.event.ErrorEvent;
import bch.mics.event.Event;
import bch.mics.event.EventCategory;
import bch.mics.event.EventLog;
import bch.mics.event.LogEntry;
import bch.mics.event.NotificationEvent;
import bch.mics.event.WarningEvent;
import bch.mics.monitoringunits.MonitoringUnitApi;
import bch.mics.monitoringunits.helium.HeliumMonitor;
import bch.mics.monitoringunits.helium.HeliumMonitoringUnit;
import bch.mics.monitoringunits.helium3.RzHeUnit;
import bch.mics.monitoringunits.helium3.RzRsMonitoringUnit;
import bch.mics.monitoringunits.nitrogen.NitrogenMonitoringUnit;
import bch.mics.monitoringunits.nitrogen.NitrogenUnitListener;
import bch.mics.monitoringunits.rsjac.RsJacStatus;
import bch.mics.monitoringunits.rsjac.RsJacUnit;
import bch.mics.monitoringunits.rstemperature.RsTemperatureMonitor;
import bch.utility.io.FileUtils;

import java.awt.EventQueue;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Central manager of the monitoring units, the device connections (BSMS, JAC),
 * event logging and the periodic monitor task.
 */
public class MonitorManager {

  private static MonitorManager instance = null;
  /**
   * Listeners are copied out under this list's lock before notification, so a callback that adds a
   * listener does not change the running loop.
   */
  private final List listeners = new Vector();

  private EventLog eventLog = null;
  private final MicsConfig configuration;
  /**
   * A single thread, so scheduled monitor runs never execute in parallel with each other; overlap
   * with runManually is caught by monitorRunning instead.
   */
  private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
  /**
   * Set only by startMonitoring; runManually needs it to be non-null.
   */
  private Runnable monitorTask = null;
  /**
   * While true, shouldRun treats every unit as due, regardless of its interval.
   */
  boolean manualRun = false;

  /**
   * Volatile so other threads see the flag as soon as the constructor finishes, even though
   * instance is assigned much earlier.
   */
  private static volatile boolean initialized = false;

  private final ShimHistoryTableModel cryoCurrentHistory = new ShimHistoryTableModel();

  BsmsCommunicationManager bsmsConnection;        // null, if BMMS is not available
  /**
   * Starts true so the first failed BSMS reset is reported; MonitorTask sets it to false after a
   * failure, which suppresses further error events until a reset succeeds again.
   */
  boolean bsmsConnected = true;

  private final Map jacServices = new HashMap();  // service name -> JacConnection

  /**
   * Keyed by getName2, so two units that return the same name share one timer; the values are
   * monotonic nanoTime readings, not wall-clock times.
   */
  private final Map lastRunTimes = new TreeMap();  // unit name -> last run time (System.nanoTime())
  /**
   * Guarded by its own monitor; readers take a copy under that lock or iterate while holding it.
   */
  final List monitoringUnits = new ArrayList();

	/**
	 * The four channels are fixed event objects used as sinks for the log methods below; the
	 * channel's event class decides the severity, and topic and message are supplied on each
	 * raise.
	 */
	private final Event consoleChannel = new NotificationEvent(EventCategory.DEFAULT);
	private final Event fileChannel = new WarningEvent(EventCategory.DEFAULT);
  private final Event alertChannel = new AlertEvent(EventCategory.DEFAULT);
  private final Event errorChannel = new ErrorEvent(EventCategory.DEFAULT);

  final AtomicBoolean monitorRunning = new AtomicBoolean(false);

  /**
   * Connects to the devices and loads the event log and the currents history.
   * Terminates the application if the device connections cannot be set up.
   */
  private MonitorManager(final MicsConfig configuration) {
    // The configuration must be set before initDevices, which reads BSMS and JAC settings from it.
    this.configuration = configuration;
    // Set before device setup, so getInstance already returns this object while initDevices runs;
    // isInitialized stays false until the end.
    instance = this;

    // init devices
    try {
      // If this throws, neither the event log nor the history is loaded, and the process does not
      // continue past this constructor.
      initDevices();
    } catch (IOException exc) {
      // eventLog is still null at this point, so the failure goes only through the error channel.
      logErrorToFile("No communication to JAC. MICS cannot be started.", exc.getMessage(), true, false, false, true);

      // just exit; the dialog task terminates the application
      EventQueue.invokeLater(new ErrorDialogTask(this, exc));
      
      // Blocks the constructing thread until the dialog task ends the JVM; System.exit after it is
      // reached only if the sleep is interrupted.
      try {
        Thread.sleep(Long.MAX_VALUE);
      } catch (InterruptedException exc2) {
        //
      }
      System.exit(-1);
      return;
    }

    // Loaded after device setup; until this point getEventLog returns null and publishEvent skips
    // the log. The 100 passed here is handed to EventLog.load unchanged.
    final String logPath = MicsSupport.getMicsHome() + "/logs/events.log";
    eventLog = EventLog.load(new File(logPath), 100);

    // load currents history
    loadCurrentHistory();

    // Last step, so isInitialized turns true only after devices, event log and history are all in
    // place.
    initialized = true;
  }

  /**
   * Initializes the device connections (BSMS and JAC).
   *
   * @throws IOException if the primary JAC connection cannot be established
   */
  private void initDevices() throws IOException {
    // BSMS (CORBA)
    ServerType serverType = ServerType.Other;
    // serverType stays Other unless BSMS is activated; in that case the console generation code
    // from the configuration selects it, and it then picks the JAC connection style below.
    if (MicsApp.getInstance().isBsmsActivated()) {
      serverType = ServerType.fromCode(configuration.getProperty("BSMS_CONSOLE_GENERATION", BsmsConstants.otherCode));
    }
    if (MicsApp.getInstance().isBmmsAvailable()) {
      // Explicit port and CORBA instance settings override the server type's built-in values; the
      // IP has no fallback.
      String port = (String) configuration.get("BSMS_PORT_KEY");
      if (port == null)
        port = serverType.port;
      String ip = (String) configuration.get("BSMS_IP_KEY");

      String corbaInstance = (String) configuration.get("BSMS_CORBA_INSTANCE");
      if (corbaInstance == null)
        corbaInstance = serverType.serviceName;

      bsmsConnection = BsmsCommunicationManager.initialize(
              ip, port, corbaInstance, serverType.elcbPresent, serverType.port,
              MicsApp.getInstance().isN2SensorPresent(), MicsApp.getInstance().isRsMonitoringPresent()
      );
    }

    // JAC
    if (MicsApp.getInstance().isAnyMonitoringUnit()) {
      // Any failure, whatever its type, is wrapped in an IOException so that the constructor takes
      // its terminate path.
      try {
        // PRIMARY
        JacConnection jacService = null;
        // AV4 and INES consoles connect by system type and magnet name; all other types connect
        // directly to an IP with a 5000 ms timeout.
        if (serverType == ServerType.AV4 || serverType == ServerType.INES) {
          // AV4/INES
          jacService = JacConnection.connect(
                  MicsApp.getInstance().getSystemType(),
                  MicsApp.getInstance().getMagnetName(),
                  configuration);
        }
        else {
          // others with direct JAC connection
          configuration.setDefault("JAC_IP_KEY", "127.0.0.1");
          configuration.setDefault("JAC_PORT_KEY", "5500");

          configuration.setDefault("JAC_SPECTROMETER_NETWORK_PREFIX", "203.0.113");
          configuration.setDefault("MULTICAST_GROUP_JAC", "230.0.0.2");
          configuration.setDefault("MULTICAST_LISTENING_PORT_ON_JAC", "4446");
          configuration.setDefault("MULTICAST_RECEIVING_PORT_MICS", "4445");

          // CU5 systems use their own advertiser service
          String jacName = MicsApp.getInstance().isBsnlJacCu5() ? "JAC_CU5_DEVICE_ADVERTISER_SERVICE" : "JAC_DEVICE_ADVERTISER_SERVICE";
          String ip = configuration.getProperty("JAC_IP_KEY", "127.0.0.1");
          int timeout = 5000;
          jacService = JacConnection.connect(ip, jacName, MicsApp.getInstance().getMagnetName(), configuration, timeout);
        }
        // Always stored under the standard advertiser key, even when the CU5 service name was used
        // to connect, because getJacService and shutdown look it up by this key.
        synchronized(jacServices) { jacServices.put("JAC_DEVICE_ADVERTISER_SERVICE", jacService); }
      }
      catch (Exception exc) {
        MicsSupport.debugLog("Error initializing primary JacCommunicationManager:");
        if (MicsConstants.verbose)
          exc.printStackTrace();
        throw new IOException(exc);
      }
    }

    // auxiliary JAC defaults
    if (MicsApp.getInstance().hasGyrCf() && serverType != ServerType.AV4 && serverType != ServerType.INES) {
      // Only the defaults are registered here; the auxiliary connection itself is opened on demand
      // by getAuxJacService.
      configuration.setDefault("JAC_AUXILIARY_IP_KEY", "127.0.0.1");
      configuration.setDefault("JAC_PORT_KEY", "5500");

      configuration.setDefault("JAC_SPECTROMETER_NETWORK_PREFIX", "203.0.113");
      configuration.setDefault("MULTICAST_GROUP_JAC", "230.0.0.2");
      configuration.setDefault("MULTICAST_LISTENING_PORT_ON_JAC", "4446");
      configuration.setDefault("MULTICAST_RECEIVING_PORT_MICS", "4445");
    }

    // report the He/N2 data source
    if (MicsApp.getInstance().isBsmsActivated())
      MicsSupport.debugLog("He/N2 data source is BSMS at " + configuration.get("BSMS_IP_KEY"));
    else
      MicsSupport.debugLog("He/N2 data source is TopSpin logfile at " + MicsSupport.getHeliumLogfile());
  }

  /**
   * Runs the monitor task on the caller's thread with every unit forced due; startMonitoring must
   * have been called first so that monitorTask is set. The finally block clears the flag even if
   * the run throws.
   */
  public void runManually() {
    manualRun = true;
    try {
      monitorTask.run();
    }
    finally {
      manualRun = false;
    }
  }

  public void addUnit(final MonitoringUnitApi unit) {
    synchronized(monitoringUnits) { monitoringUnits.add(unit); }
  }

  public List getMonitoringUnits() {
    synchronized(monitoringUnits) { return new ArrayList(monitoringUnits); }
  }

  /**
   * Returns the first registered unit that is an instance of the class, so subclasses match as
   * well; null if none matches.
   */
  public MonitoringUnitApi findUnit(final Class unitClass) {
    synchronized(monitoringUnits) {
      for (Iterator it = monitoringUnits.iterator(); it.hasNext(); ) {
        MonitoringUnitApi unit = (MonitoringUnitApi)it.next();
        if (unitClass.isInstance(unit))
          return unit;
      }
    }
    return null;
  }

  /**
   * Priority order: the RsTemperatureMonitor unit first, then RsJacUnit, then RzRsMonitoringUnit;
   * returns null if none of them is registered.
   */
  public RsJacStatus getCurrentUnit() {
    RsTemperatureMonitor comsolUnit = (RsTemperatureMonitor)findUnit(RsTemperatureMonitor.class);
    RsJacUnit legacyUnit = (RsJacUnit)findUnit(RsJacUnit.class);
    RzRsMonitoringUnit rz3Unit = (RzRsMonitoringUnit)findUnit(RzRsMonitoringUnit.class);

    RsJacStatus unit = comsolUnit;
    if (unit == null) unit = legacyUnit;
    if (unit == null) unit = rz3Unit;

    return unit;
  }

  public HeliumMonitor getFlowUnit() {
    HeliumMonitoringUnit legacyUnit = (HeliumMonitoringUnit)findUnit(HeliumMonitoringUnit.class);
    RzHeUnit rz3Unit = (RzHeUnit)findUnit(RzHeUnit.class);

    // When both kinds are registered, the RzHeUnit unit takes precedence over the
    // HeliumMonitoringUnit.
    return rz3Unit != null ? (HeliumMonitor)rz3Unit : (HeliumMonitor)legacyUnit;
  }

  public NitrogenUnitListener getSourceUnit() {
    return (NitrogenMonitoringUnit)findUnit(NitrogenMonitoringUnit.class);
  }

  public ShimHistoryTableModel getCurrentHistory() {
    return cryoCurrentHistory;
  }

  /**
   * Returns the instance.
   * Throws a RuntimeException (design error), if not yet initialized.
   *
   * @return the instance
   */
  public static final MonitorManager getInstance() {
    // The constructor assigns instance before device setup, so this succeeds during initialization
    // too; use isInitialized to know whether setup has finished.
    if (instance == null) {
      throw new RuntimeException("MICS design error: getInstance() called without previous initializing");
    }
    return instance;
  }

  /**
   * Creates the instance with the given configuration.
   * Throws a RuntimeException (design error), if already initialized.
   *
   * @return the new instance
   */
  public static final MonitorManager initialize(final MicsConfig configuration) {
    // After shutdown clears instance, initialize can build a new manager.
    if (instance == null) {
      new MonitorManager(configuration);
    }
    else {
      throw new RuntimeException("MICS design error: getInstance(configuration, bisData) called but already initialized");
    }
    return instance;
  }

  /**
   * The existing bsmsConnection (BSMS or BMMS) or null.
   */
  public final BsmsCommunicationManager getBsmsConnection() {
    return bsmsConnection;
  }

  /**
   * The primary JAC connection service, or null if none is registered.
   */
  public final JacConnection getJacService() {
    synchronized(jacServices) { return (JacConnection)jacServices.get("JAC_DEVICE_ADVERTISER_SERVICE"); }
  }

  /**
   * The auxiliary JAC connection service, or null if there is no auxiliary JAC.
   * Creates the connection if it is missing and creation is requested.
   */
  public final JacConnection getAuxJacService(boolean createIfMissing) throws IOException {
    // Returns null without an auxiliary magnet, whatever createIfMissing says.
    if (!MicsApp.getInstance().hasGyrCf())
      return null;

    String magnetName = MicsApp.getInstance().getAuxiliaryMagnetName();
    // Unlike initDevices, this reads the console generation from the configuration whether or not
    // BSMS is activated.
    ServerType serverType = ServerType.fromCode(configuration.getProperty("BSMS_CONSOLE_GENERATION", BsmsConstants.otherCode));
    // The lookup and the connect both run under the map lock, so concurrent callers open at most
    // one auxiliary connection. A failed connect stores nothing, so the next call with
    // createIfMissing tries again.
    synchronized(jacServices) {
      JacConnection jacService = (JacConnection)jacServices.get("JAC_CMU_AUX_DEVICE_ADVERTISER_SERVICE");
      if (jacService == null && createIfMissing) {
        try {
          // AV4/INES Aux JAC
          if (serverType == ServerType.AV4 || serverType == ServerType.INES) {
            MicsSupport.debugLog("Establishing connection to auxiliary JAC (Soap)");
            jacService = JacConnection.connect(MicsApp.getInstance().getCfSystemType(), magnetName, configuration);
          }
          // other systems: direct connection
          else {
            MicsSupport.debugLog("Establishing connection to auxiliary JAC (Corba)");
            String ip = configuration.getProperty("JAC_AUXILIARY_IP_KEY", "127.0.0.1");
            int timeout = 5000;
            jacService = JacConnection.connect(ip, "JAC_CMU_AUX_DEVICE_ADVERTISER_SERVICE", magnetName, configuration, timeout);
          }
          jacServices.put("JAC_CMU_AUX_DEVICE_ADVERTISER_SERVICE", jacService);
        }
        catch (Exception exc) {
          MicsSupport.log("Error initializing auxiliary JacCommunicationManager");
          exc.printStackTrace();
          throw new IOException(exc);
        }
      }
      // With createIfMissing false and no connection yet, this is null.
      return jacService;
    }
  }

  public static boolean isInitialized() {
    return initialized;
  }

  /**
   * Unit and event listings are written only in verbose mode.
   */
  public void startMonitoring() {
    if (MicsConstants.verbose) {
      MicsSupport.debugLog("Registered MonitoringUnits:");
      for (MonitoringUnitApi unit : (List<MonitoringUnitApi>)monitoringUnits)
        MicsSupport.debugLog("\t" + unit.getName2() + ": " + unit.getClass());
    }

    if (MicsConstants.verbose) {
      MicsSupport.debugLog(getActiveEvents(false).size() + " events are active:");
      for (Event event: (List<Event>)getActiveEvents(false))
        MicsSupport.debugLog("\t" + event.getMonitoringUnit().getName2() + ": '" + event.getName() + "'");
    }

    MicsSupport.debugLog("Starting monitor task...");
    // The first run starts after 3 seconds and then one runs every 60 seconds; each unit's own
    // hour interval, checked in shouldRun, decides whether it is actually read on a given run.
    scheduler.scheduleAtFixedRate(monitorTask = new MonitorTask(this), 3, 60, TimeUnit.SECONDS);
  }

  boolean shouldRun(final MonitoringUnitApi unit) {
    return isIntervalElapsed(unit.getName2(), unit.getIntervalHours()) || manualRun;
  }

  /**
   * Writes the file in format version 2, [2, [[channel code, value], ...]], leaving out channels
   * whose value is null. The full map, nulls included, is then added to the history as a snapshot
   * with the current time and saved, even if the file write failed.
   */
  public void saveCryoCurrents(final Map newValues) {
    File file = new File(MicsSupport.getMicsHome(), "conf/cryocurrents.vec");

    // write shim values
    try {
      PathLockManager.getInstance().lock(file.getAbsolutePath());

      Vector v = new Vector();
      v.add(2); // version number

      Vector w = new Vector();
      for (Iterator it = newValues.entrySet().iterator(); it.hasNext(); ) {
        Map.Entry entry = (Map.Entry)it.next();
        if (entry.getValue() != null) {
          Vector u = new Vector();
          u.add(((ShimChannel)entry.getKey()).code);
          u.add(entry.getValue());     // double
          w.add(u);
        }
      }
      v.add(w);
      FileUtils.writeVector(file, v);
    }
    catch (Exception exc) { exc.printStackTrace(); }
    finally {
      PathLockManager.getInstance().unlock(file.getAbsolutePath());
    }

    cryoCurrentHistory.addSnapshot(
            System.currentTimeMillis(),
            newValues
    );
    saveCurrentHistory();
  }

  private void saveCurrentHistory() {
    File file = new File(MicsSupport.getMicsHome(), "conf/cryocurrentshistory.vec");
    try {
      PathLockManager.getInstance().lock(file.getAbsolutePath());
      FileUtils.writeVector(file, cryoCurrentHistory.exportData());
    }
    catch (Exception exc) {
      exc.printStackTrace();
    }
    finally {
      PathLockManager.getInstance().unlock(file.getAbsolutePath());
    }
  }

  /**
   * Gets the data from 'cryocurrents.vec'.
   *
   * @return Map: ShimChannel -> Double)
   */
  public Map getCryoCurrents() {
    return loadCryoCurrents(new File(MicsSupport.getMicsHome(), "conf/cryocurrents.vec"));
  }

  /**
   * Gets the data from the 'cryocurrents.vec' file.
   *
   * @return Map: ShimChannel -> Double)
   */
  public static Map loadCryoCurrents(final File file) {
    // A TreeMap, so the result is ordered by ShimChannel. A missing or empty file gives an empty
    // map.
    Map result = new TreeMap();

    if (!file.exists() || file.length() <= 0)
      return result;

    // read shims values
    try {
      PathLockManager.getInstance().lock(file.getAbsolutePath());

      Vector v = FileUtils.readVector(file);
      int version = (Integer)v.get(0);
      // Version 1 keeps a bare double array. The 10-element layout has Z0 at index 5; the
      // 9-element layout has no Z0, so XZ moves to index 5. An array of any other length gives an
      // empty map.
      if (version == 1) {
        double[] w = (double[])v.get(1);
        if (w.length == 10) {
          result.put(ShimChannel.Z1, (Double)w[0]);
          result.put(ShimChannel.Z2, (Double)w[1]);
          result.put(ShimChannel.Z3, (Double)w[2]);
          result.put(ShimChannel.X, (Double)w[3]);
          result.put(ShimChannel.Y, (Double)w[4]);
          result.put(ShimChannel.Z0, (Double)w[5]);
          result.put(ShimChannel.XZ, (Double)w[6]);
          result.put(ShimChannel.YZ, (Double)w[7]);
          result.put(ShimChannel.XY, (Double)w[8]);
          result.put(ShimChannel.X2_Y2, (Double)w[9]);
        }
        if (w.length == 9) {
          result.put(ShimChannel.Z1, (Double)w[0]);
          result.put(ShimChannel.Z2, (Double)w[1]);
          result.put(ShimChannel.Z3, (Double)w[2]);
          result.put(ShimChannel.X, (Double)w[3]);
          result.put(ShimChannel.Y, (Double)w[4]);
          result.put(ShimChannel.XZ, (Double)w[5]);
          result.put(ShimChannel.YZ, (Double)w[6]);
          result.put(ShimChannel.XY, (Double)w[7]);
          result.put(ShimChannel.X2_Y2, (Double)w[8]);
        }
      }
      else if (version == 2) {
        Vector w = (Vector)v.get(1);
        result.clear();
        for (Vector u : (Vector<Vector>)w)
          result.put(ShimChannel.fromCode((Integer)u.get(0)), (Double)u.get(1));
      }
      else throw new RuntimeException("unsupported version: " + version);
    }
    catch (Exception exc) {
      // Any read or cast error, and any unsupported version, is caught here, and the caller
      // receives an empty map rather than a partial one.
      exc.printStackTrace();
      result.clear();
    }
    finally {
      PathLockManager.getInstance().unlock(file.getAbsolutePath());
    }

    return result;
  }

  /**
   * Reads an existing currents history file or returns an empty model.
   *
   * @return A ShimHistoryTableModel or null, if an error occurs.
   */
  public static ShimHistoryTableModel readCurrentHistory(final File file) {
    // Unlike loadCurrentHistory, this takes no path lock. It returns an empty model for a missing
    // or empty file and null on any error.
    try {
      ShimHistoryTableModel model = new ShimHistoryTableModel();
      if (!file.exists() || file.length() <= 0)
        return model;

      Vector data = FileUtils.readVector(file);
      model.importData(data);
      return model;
    }
    catch (Exception exc) {
      exc.printStackTrace();
      return null;
    }
  }

  /**
   * Imports into the shared cryoCurrentHistory model; a missing or empty file leaves that model as
   * it is, and errors are only printed.
   */
  private void loadCurrentHistory() {
    File file = new File(MicsSupport.getMicsHome(), "conf/cryocurrentshistory.vec");
    if (!file.exists() || file.length() <= 0)
      return;

    try {
      PathLockManager.getInstance().lock(file.getAbsolutePath());
      Vector data = FileUtils.readVector(file);
      cryoCurrentHistory.importData(data);
    }
    catch (Exception exc) {
      exc.printStackTrace();
    }
    finally {
      PathLockManager.getInstance().unlock(file.getAbsolutePath());
    }
  }

  /**
   * Reads the main current from Configuration
   *
   * @return main current in A
   */
  public double getMainCurrent() {
    // A missing or unparseable entry gives 0.0; for example "12.5 " is trimmed and parsed to 12.5.
    Double mc = null;
    String s = configuration.getProperty("MICS_MAIN_CURRENT", null);
    if (s != null) {
      try {
        mc = Double.parseDouble(s.trim());
      }
      catch (Exception exc) { MicsSupport.log("invalid entry for MICS_MAIN_CURRENT in configuration file: " + s); }
    }
    return (mc != null) ? mc : 0.0;
  }

  /**
   * Stores the main current to the configuration file.
   *
   * @param mainCurrent main current in A
   */
  public void setMainCurrent(final double mainCurrent) {
    String s = null;
    // The value is stored as text through the two-decimal format, so getMainCurrent reads back the
    // formatted value, not the exact double passed in.
    configuration.setProperty("MICS_MAIN_CURRENT", MicsSupport.twoDecimalFormat.get().format(mainCurrent));
    configuration.onConfigChanged();
  }

  /**
   * The event log, or null if it has not been loaded.
   */
  public EventLog getEventLog() {
    return eventLog;
  }

  /**
   * Listeners are notified even when the event log is not loaded.
   */
  public void publishEvent(final LogEntry event) {
    if (eventLog != null)
      eventLog.append(event);

    notifyListeners(event);
  }

  /**
   * Collects each unit's checks in registration order while holding the units lock.
   */
  public List getActiveEvents(final boolean filterNotify) {
    List result = new ArrayList();
    synchronized(monitoringUnits) {
      for (MonitoringUnitApi unit : (List<MonitoringUnitApi>)monitoringUnits)
        result.addAll(unit.getChecks(filterNotify));
    }
    return result;
  }

  public void addListener(final MonitorEventListener listener) {
    synchronized(listeners) { listeners.add(listener); }
  }

  private void notifyListeners(final LogEntry event) {
    MonitorEventListener[] list;
    // A snapshot taken under the lock; the callbacks then run outside it, on the caller's thread.
    synchronized(listeners) { list = (MonitorEventListener[])listeners.toArray(new MonitorEventListener[listeners.size()]); }
    for (MonitorEventListener listener : list)
      listener.onEvent(event);
  }

  /**
   * Stops the monitor task and closes the device connections.
   */
  public void shutdown() {
    // Shutting down the scheduler stops further periodic monitor runs. Clearing instance and
    // initialized lets initialize create a new manager later.
    if (instance != null) {
      instance.scheduler.shutdown();
      instance = null;
    }
    initialized = false;

    if (bsmsConnection != null)
      bsmsConnection.close();

    for (JacConnection service : (Collection<JacConnection>)jacServices.values())
      service.disconnect();
  }

	public final void logToConsole(final String topic, final String message) {
		consoleChannel.raise(topic, message, true);
	}

	public final void logToFile(final String topic, final String message, final boolean repeat, final boolean suppressEmail, final boolean suppressBeep, final boolean suppressPopup) {
		fileChannel.raise(
            topic,
            message,
            repeat,
            suppressEmail,
            suppressBeep,
            suppressPopup,
            System.currentTimeMillis()
    );
	}

	public final void logError(final String topic, final String message) {
		errorChannel.raise(topic, message, true);
	}

	public final void logErrorWithFlags(final String topic, final String message, final boolean repeat, final boolean suppressEmail) {
		errorChannel.raise(topic, message, repeat, suppressEmail);
	}

	public final void logErrorToFile(final String topic, final String message, final boolean repeat, final boolean suppressEmail, final boolean suppressBeep, final boolean suppressPopup) {
		errorChannel.raise(
            topic,
            message,
            repeat,
            suppressEmail,
            suppressBeep,
            suppressPopup,
            System.currentTimeMillis()
    );
	}

  // returns true, if the interval (in hours) has elapsed since the unit's last run or it never ran
  private boolean isIntervalElapsed(final String unitName, final double interval) {
    // Worked example: an interval of 0.5 h gives 0.5*60*60*1000 = 1,800,000 ms, and the nanoTime
    // difference is divided by 1,000,000 to get milliseconds, so a unit last run 30 minutes ago is
    // due again. An interval of 0 is due on every run.
    Long lastRun = null;
    synchronized(lastRunTimes) { lastRun = (Long)lastRunTimes.get(unitName); }
    if (lastRun == null)
      return true;
    long now = System.nanoTime();
    return ((now - lastRun)/1000000) >= (long)(interval*60*60*1000);
  }

  void recordRun(final String unitName) {
    // nanoTime is used so that changes to the wall clock do not shift the schedule.
    synchronized(lastRunTimes) { lastRunTimes.put(unitName, System.nanoTime()); }
  }

}
