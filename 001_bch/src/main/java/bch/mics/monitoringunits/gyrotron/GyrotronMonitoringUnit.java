package bch.mics.monitoringunits.gyrotron;

import bch.mics.MicsSupport;
import bch.mics.app.MicsApp;
import bch.mics.config.ConfigException;
import bch.mics.config.MicsConfig;
import bch.mics.net.ProxyException;
import bch.mics.email.ui.ErrorMessage;
import bch.mics.email.ui.JacConnection;
import bch.mics.email.ui.JacServiceTool;
import bch.mics.email.ui.JacStateListener;
import bch.mics.email.ui.SensorReading;
import bch.mics.email.ui.SystemStatus;
import bch.mics.monitor.MonitorManager;
import bch.mics.event.Event;
import bch.mics.event.EventCategory;
import bch.mics.event.LogEntry;
import bch.mics.monitoringunits.MonitoringUnit;
import bch.mics.monitoringunits.gyrotron.errors.GeneratedErrorMessage;
import bch.mics.monitoringunits.gyrotron.log.CompressorLog;
import bch.mics.monitoringunits.gyrotron.log.PressureLog;
import bch.mics.monitoringunits.log.PressureReading;
import bch.mics.monitoringunits.plot.MagnetStatusPanel;
import bch.mics.ui.TabContent;
import bch.utility.io.FileUtils;

import ch.bruker.cmu.config.CmuPublicDefinitions.CfSystemState;
import ch.bruker.cmu.config.CmuPublicDefinitions.SensorState;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Monitoring unit "GYR_CF". Each readData() reads compressor, vacuum, IO status and error messages
 * over the JAC link and keeps the latest values and limits for the status panel.
 */
public class GyrotronMonitoringUnit extends MonitoringUnit implements JacStateListener{

  private MagnetStatusPanel view = null;//link between tab and monitoring

  private JacConnection jacLink = null;

  // status:
  private boolean commErrorReported = false; // to suppress continuous mail avalanche

  private Event errorMessageGenerator;
  private ch.bruker.cmu.config.CmuPublicDefinitions.CfSystemState cfSystemState = null;

  /**
   * Stays -1 until a full measurement succeeds. A ProxyException during the read leaves it
   * unchanged.
   */
  private long lastMeasurementMillis = -1;
  private boolean jacInitFailed = false;

  // IO STATUS:
  private boolean flowAlarm = false;
  private boolean temperatureAlarm = false;

  private boolean jacRegistered = false;

  // COMPRESSOR
  // limits
  private double compressorUpperLimit = Integer.MAX_VALUE;// [K];
  private double compressorLowerLimit = -1;// [l / min]
  // data:
  private SensorState waterTemperatureState = null;
  private double waterTemperature = -1;// [K]
  private SensorState waterFlowState = null;
  private double waterFlow = -1;// [l / min]
  private boolean valid = true;

  // VACUUM:
  // limits
  private double vacuumLowerLimit =
                                  -1;
  private double vacuumUpperLimit =
                                  Integer.MAX_VALUE;
  //data:
  private double roomTemperature = -1;// [K]
  private SensorState roomTemperatureState = null;
  private double vacuumPressure = -1;
  private SensorState vacuumPressureState = null;


  private boolean compressorOn = false;
  /**
   * Holds the last three GYR event-log entries, oldest first. After construction, all access
   * synchronizes on the list itself.
   */
  private final List entries = new ArrayList();
  /**
   * Hashes of JAC error messages. They are loaded from hashFile once at start and handed to
   * JacServiceTool.writeMessageHashes on every successful read.
   */
  private final Set messageHashes = new TreeSet();
  private final File hashFile;

  private CompressorLog compressorLog = null;
  private PressureLog vacuumLog = null;

  /**
   * Both logs keep only the last 5000 lines of their files, under configFile/logs/gyr_cf_jac.
   */
  public GyrotronMonitoringUnit(MicsConfig config, File configFile) throws ConfigException {
    super("GYR_CF", config, configFile);
    compressorLog = CompressorLog.readLog(new File(configFile, "logs/gyr_cf_jac/compressor.log"), 5000);
    vacuumLog = PressureLog.loadLog(new File(configFile, "logs/gyr_cf_jac/cmu_vacuum.log"), 5000);


    // load event category logs for the last 3 entries:
    final List recent = MonitorManager.getInstance().getEventLog().getRecentByCategory(EventCategory.GYR, 3);
    // Walks the recent entries from newest to oldest and inserts each at index 0, so at most three
    // are kept in their original order. With two recent entries, index 1 then 0 are added and the
    // third pass is skipped.
    for(int i = 0; i < 3; i++) {
      int index = recent.size() - 1 - i;
      if(index >= 0) entries.add(0, recent.get(index));
    }
    hashFile = new File(configFile, "logs/gyr_cf_jac/msghash.dat");
    loadMessageHashes(hashFile);
  }

  @Override
  public boolean needsBsms() {
    return false;
  }

  /**
   * A missing file, blank lines and non-integer lines are tolerated. An IO error is only logged,
   * and the set keeps whatever it held.
   */
  private void loadMessageHashes(File hashFile) {
    if(!hashFile.exists()) return;// file not available -> nothing there yet
    try {
      final List lines = FileUtils.readLines(hashFile);
      for(final Iterator iterator = lines.iterator(); iterator.hasNext(); ) {
        final String str = (String)iterator.next();
        if(str == null || str.trim().length() == 0) continue;//skip empty ones.
        int hash = -1;
        try {
          hash = Integer.parseInt(str);
          messageHashes.add(hash);
        }
        catch(Exception _ex) {
          MicsSupport.log("invalid hash in file: " + hashFile + ": " + str);
        }
      }
      MicsSupport.debugLog("jac message hashes read from file: " + messageHashes);
    }
    catch(IOException _ex) {
      MicsSupport.log("Error reading jac message hash file: " + hashFile + ": " + _ex.getMessage());
    }
  }


  @Override
  public double getIntervalHours() {
    // 1 / (2 * 60) = 1/120 ≈ 0.00833, in the unit the base class expects.
    return 1. / (2. * 60.);
  }

  @Override
  protected void initialize(MicsConfig config) {
    config.setDefault("AuxiliaryMagnetCustomName", "Gyrotron");
  }

  @Override
  protected void start(MicsConfig config) {

    // remove all existing checks:
    for(final Iterator iterator = getChecks(false).iterator(); iterator.hasNext(); )
      removeCheck((Event)iterator.next());


    // Checks are removed first so repeated calls don't add the generator twice.
    // errorMessageGenerator is only assigned when a GYR CF device is present.
    if(MicsApp.getInstance().isGyrCfPresent()) {
      errorMessageGenerator = new GeneratedErrorMessage(this);
      addCheck(errorMessageGenerator);
    }
  }

  @Override
  public TabContent getTabContent() {
    // The panel is created once, on first request, and registered as listener. Until then view is
    // null, and that null is what readData() passes to scheduleUpdate.
    if(view == null) {
      view = new MagnetStatusPanel(this);
      addListener(view);
    }

    return view;
  }


  // -----------------------------------------------------
  //                      MEASUREMENT
  // -----------------------------------------------------

  @Override
  public void readData() {

    // Reset at the start of each cycle. Any failing step sets it again, and every later block is
    // skipped once it is set.
    jacInitFailed = false;
    //building connection:
    if(jacLink == null) {
      try {
        // The link is created once and kept. If creation throws it stays null and is retried on
        // the next measurement.
        jacLink = MonitorManager.getInstance().getAuxJacService(true);
        jacLink.addListener(this);//update in case of changes -> to view
      }
      catch(Exception e) {
        jacInitFailed = true;
        if(shouldReportError()) reportError("GYR_CF: JAC/CMU Communication Error",
                                            "cannot initialize JAC communication: " + e.getMessage());
      }
    }

    if(!jacInitFailed) {

      try {
        jacLink.writeTimeInfo(); // this function may throw
      }
      catch(Exception e) {
        jacInitFailed = true;

        MicsSupport.log("GYR_CF: cannot set timezone/time to jac: " + e.getMessage());
        // raising error:
        if(shouldReportError())
          reportError("GYR_CF: JAC/CMU Communication Error",
                "cannot write timezone/time to jac: " + e.getMessage());
      }
    }

    if(!jacInitFailed) {

      try {

        // Registers for scheduled updates only once. onRefresh registers again when JAC reports a
        // state change.
        if(!jacRegistered) {
          jacLink.scheduleUpdate(this,view, true, false);
          jacRegistered = true;
        }

        cfSystemState = jacLink.readCfSystemState();

        // COMPRESSOR:
        final SensorReading compressor = jacLink.readCompressorCfState();

        // Field mapping of SensorReading: high = water temperature, low = water flow, threshold =
        // room temperature, flag = compressor on, enabled = data valid.
        waterTemperatureState = compressor.getHighState();
        waterFlowState = compressor.getLowState();
        compressorOn = compressor.isFlagged();

        waterTemperature = compressor.getHighLimit();
        waterFlow = compressor.getLowLimit();
        valid = compressor.isEnabled();
        roomTemperatureState = compressor.getThresholdState();
        roomTemperature = compressor.getThreshold();

        // A reading is appended only when it differs significantly from the last logged one, so
        // the log holds changes plus an hourly sample.
        final boolean changed = isCompressorSignificantChange(hasCompressorChangeFlag(), hasVacuumChangeFlag(),
                                                              compressorLog.getLatestEntry(), compressor);
        if(changed) {
          MicsSupport.debugLog("# significant change in cmuCompressor. storing " + compressorLog.formatEntry(compressor));
          compressorLog.append(compressor);
        }


        // vacuum is only read from interface version 0.06 on:
        if(jacLink.getCmuInterfaceVersion() >= 0.06) {
          final PressureReading vacuum = jacLink.readVacuum(); // this function may throw

          vacuumPressure = vacuum.value();
          vacuumPressureState = vacuum.getSensorState();

          final boolean change = isVacuumSignificantChange(vacuumLog.getLatestEntry(), vacuum);
          if(change) {
            MicsSupport
                .debugLog("# significant change in vacuumPressure. storing " + vacuumLog.formatEntry(vacuum));
            vacuumLog.addEntry(vacuum);
          }
        }


       // Limits are refreshed on every successful cycle. Before that they keep the open defaults
       // -1 and Integer.MAX_VALUE.
       compressorUpperLimit = jacLink.getCompressorTempMax();
       compressorLowerLimit = jacLink.getCompressorFlowMin();

       vacuumLowerLimit = jacLink.getCompressorRoomTempMin();
       vacuumUpperLimit = jacLink.getCompressorRoomTempMax();


        // IO STATUS:
        SystemStatus ioStatus = jacLink.readIoStatus(); // this function may throw
        // Alarms are the negation of the IO OK flags.
        flowAlarm = !ioStatus.ioBoardAvailable;
        temperatureAlarm = !ioStatus.ccaAvailable;

        // errors:
        final List errorMessages = jacLink.readCfErrors();

        MicsSupport.debugLog(errorMessages.size() + " error messages from gyr");

        // Called with every message read this cycle, before any event is raised from them.
        JacServiceTool.writeMessageHashes(errorMessages, messageHashes, hashFile);


        boolean updateSuccess = true;// false if any error message could not be raised

        // compute alarms..
        for(final Iterator iterator = errorMessages.iterator(); iterator.hasNext(); ) {
          final ErrorMessage errorMessage = (ErrorMessage)iterator.next();
          // Every message is raised through the one generator event with its own timestamp.
          // Example: title "T", text "x", code 5 gives "GYR_CF: T" and "x (5)".
          final boolean r = errorMessageGenerator.raise("GYR_CF: " + errorMessage.title,
                                                        errorMessage.text + " (" + errorMessage.code + ")",
                                                        true, false, errorMessage.timestamp);
          if(!r) updateSuccess = false;
        }


        // Reached only when the whole read succeeded. The CMU is told of a mail failure if any
        // raise returned false.
        lastMeasurementMillis = System.currentTimeMillis();
        if(!updateSuccess) jacLink.sendCmuMailFailure();


      }
      catch(ProxyException e) {
        // Only ProxyException is caught here. Other exceptions leave readData() before notifyListeners()
        // runs.
        jacInitFailed = true;
        MicsSupport.debugLog("GYR_CF: jac/cmu measurement failed: " + e.getMessage());
        if(shouldReportError()) reportError("GYR_CF: JAC/CMU measurement failed", e.getMessage());
      }

      // A fully successful cycle re-arms error reporting, so the next failure is reported again.
      if(!jacInitFailed) commErrorReported = false;
    }
    // Runs after every attempt that got this far, failed or not, so the view can show
    // jacInitFailed.
    notifyListeners();
  }

  /**
   * Returns true only for the first failure since the last successful cycle. This limits reports
   * to one per outage.
   */
  private boolean shouldReportError() {
    if(commErrorReported) return false;
    else {
      commErrorReported = true;
      return true;
    }
  }


  // -----------------------------------------------------
  //                      DATA
  // -----------------------------------------------------
  public long getLastMeasurementMillis() {
    return lastMeasurementMillis;
  }

  public String getLastMeasurementTime() {
    // Before the first measurement this formats -1, one millisecond before the epoch.
    return MicsSupport.minuteDateTimeFormat.get().format(Long.valueOf(lastMeasurementMillis));
  }

  // -----------------------------------------------------
  //                      PLOT
  // -----------------------------------------------------

  // IO TRAFFIC LIGHT:

  public boolean isJacInitFailed() {
    return jacInitFailed;
  }

  public boolean isFlowAlarm() {
    return flowAlarm; //boolean
  }

  public boolean isTemperatureAlarm() {
    return temperatureAlarm; //boolean
  }

  // COMPRESSOR PANEL:

  public SensorState getCompressorUpperLimitState() {
    return waterTemperatureState;
  }

  public double getWaterTemperature() {
    return waterTemperature; //Double
  }

  // graph:
  public List getWaterTemperatureHistory() {
    return compressorLog.getWaterTemperatureSamples();
  }

  // VACUUM PANEL :

  public List getVacuumHistory() {
    return vacuumLog.getSensorValues();
  }

  public SensorState getWaterTemperatureState() {
    return roomTemperatureState;
  }

  public double getRoomTemperature() {
    return roomTemperature; //Double
  }

  // graph:
  public List getRoomTemperatureHistory() {
    return compressorLog.getRoomTemperatureSamples();
  }


  public double getVacuumUpperLimit() {
    return vacuumUpperLimit; //Double
  }

  public double getVacuumLowerLimit() {
    return vacuumLowerLimit; //Double
  }

  public double getWaterFlow() {
    return waterFlow; //Double
  }

  public SensorState getWaterFlowState() {
    return waterFlowState;
  }

  // graph:
  public List getCompressorHistory() {
    return compressorLog.getWaterFlowSamples();
  }

  // data valid?
  public boolean isValid() {
    return valid;
  }

  // graph needs lines:
  public double getCompressorUpperLimit() {
    return compressorUpperLimit; //Double
  }

  public double getCompressorLowerLimit() {
    return compressorLowerLimit; //Double
  }

  public boolean isCompressorOn() {
    return compressorOn; //boolean
  }


  private boolean hasCompressorChangeFlag() {
    return jacLink.isWaterCooled();
  }


  private boolean hasVacuumChangeFlag() {
    return jacLink.isAirCooled();
  }


  /************************
   * EVENT LOG PANEL
   ************************/

  public List getRecentMessages() {
    final List copy;
    // Returns a copy so callers can iterate while onLogEntry changes the list.
    synchronized(entries) {
      copy = new ArrayList(entries);
    }
    return copy;
  }

  public CfSystemState getCfSystemState () {
    return cfSystemState;
  }

  /**
   * Overriding super method to update the entry list.
   */
  @Override
  public void onLogEntry(LogEntry entry) {
    super.onLogEntry(entry);
    // Trims before adding, so the list holds exactly three entries after the add once full.
    synchronized(entries) {
      while(entries.size() >= 3) entries.remove(0);//only saving last three entries
      entries.add(entry);
    }
  }


  @Override
  public EventCategory getCategory() {
    return EventCategory.GYR;
  }


  //---------------------------------------------------------------------------------------------------
  //                                             LOG
//---------------------------------------------------------------------------------------------------

  /**
   * true iff there is no previous reading, the flag, a sensor state or a range has changed
   * or if one hour has elapsed
   */
  protected static boolean isCompressorSignificantChange(boolean hasCompressorChangeFlag, boolean hasVacuumChangeFlag,
                                               SensorReading prev, SensorReading current) {
    boolean valueChanged = false;
    // No previous reading always counts as a change, so the first reading is logged.
    if(prev != null) {

      // Value deltas only count when the current state is OK. Non-OK values read back from the log
      // are stored as 0.
      boolean highStateOk = current.getHighState() == SensorState.OK;
      boolean lowStateOk = current.getLowState() == SensorState.OK;
      boolean thresholdStateOk = current.getThresholdState() == SensorState.OK;

      // flags and ranges: note: all changes on flags must be recorded...
      boolean flagChanged = prev.isFlagged() != current.isFlagged();

      // Elapsed time in hours. A difference of 3,600,000 ms gives exactly 1.0 and counts.
      boolean hourChanged = ((current.getTimestamp() - prev.getTimestamp()) / 1000. / 60. / 60.) >= 1;

      // water temperature:

      boolean waterTempRangeChanged = highStateOk && Math.abs(prev.getHighLimit() - current.getHighLimit()) > 4.0;


      // water flow:
      boolean waterFlowRangeChanged = lowStateOk && Math.abs(prev.getLowLimit() - current.getLowLimit()) > 1.0;

      // room temperature:
      boolean roomTempRangeChanged = thresholdStateOk && Math.abs(prev.getThreshold() - current.getThreshold()) > 1.0;


      // check state changed:
      boolean highStateChanged = prev.getHighState().value != current.getHighState().value;
      boolean lowStateChanged = prev.getLowState().value != current.getLowState().value;
      boolean threshStateChanged = prev.getThresholdState().value != current.getThresholdState().value;


      // signal change...: different for all devices...
      if(hasCompressorChangeFlag) {
        // readData() passes isWaterCooled as the first flag and isAirCooled as the second. The
        // first uses water temperature (>4.0), water flow (>1.0) and their states; the second uses
        // room temperature (>1.0) and its state; neither uses only flag and time.
        valueChanged = flagChanged // devices detected its on/off
                       || waterTempRangeChanged || waterFlowRangeChanged || highStateChanged || lowStateChanged
                       || hourChanged; // hour passed => update
      }
      else if(hasVacuumChangeFlag) {
        valueChanged = flagChanged // device detected its on/off
                       || roomTempRangeChanged || threshStateChanged
                       || hourChanged; // hour passed => update
      }
      else {
        valueChanged = flagChanged || hourChanged;
      }

    }
    else valueChanged = true;

    return valueChanged;
  }


  /**
   * true iff there is no previous reading, the sensor state has changed or if one hour has elapsed
   */
  protected static boolean isVacuumSignificantChange(PressureReading prev, PressureReading current) {
    boolean valueChanged = false;
    if(prev != null) {

      // check valid range:
      boolean stateOk = current.getSensorState() == SensorState.OK;
      // ignoring range changes
      boolean rangeChanged = false;

      // check state changed:
      boolean changed = prev.getSensorState().value != current.getSensorState().value;
      // Same one-hour rule as the compressor log. Only state transitions and time count.
      boolean timeOut = ((current.timestamp() - prev.timestamp()) / 1000. / 60. / 60.) >= 1;

      valueChanged = changed // state changed
                     || timeOut; // hour passed => update
    }
    else valueChanged = true;

    return valueChanged;
  }



  //-----------------------------------------------------
  //                  LISTENER
  //-----------------------------------------------------
  @Override
  public void onRefresh() {
    // Callback from the JAC link. Setting jacRegistered keeps readData() from registering a second
    // time.
    jacLink.scheduleUpdate(this, view, true, false);
    jacRegistered = true;
  }

  @Override
  public void onError(String message) {
    // Only logged. Reporting of communication errors is done by readData().
    MicsSupport.debugLog("GYR_CF: JAC Corba Communication Error: " + message);
  }

}
