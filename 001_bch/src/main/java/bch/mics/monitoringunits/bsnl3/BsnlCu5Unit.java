/*
 * Monitors a BSNL/CU5 nitrogen unit through the JAC service. readData polls the unit, keeps the
 * latest readings in fields for the status panel, and appends a sample to its on-disk log only
 * when the value changes enough or an hour has passed. The JAC connection is obtained in
 * createLevelReader, which must run before readData does anything. The scheduled update is
 * registered once, either by the first successful readData or by onRefresh. Device error messages
 * are raised as alarms through the check added in start. Error reports are throttled by
 * errorReported, and a three-entry window of recent event log entries is shared by onLogEntry and
 * getRecentMessages under a lock.
 */
package bch.mics.monitoringunits.bsnl3;

import bch.mics.MicsSupport;
import bch.mics.app.MicsApp;
import bch.mics.config.ConfigException;
import bch.mics.config.MicsConfig;
import bch.mics.net.ProxyException;
import bch.mics.email.ui.ConnectionInfo;
import bch.mics.email.ui.ErrorMessage;
import bch.mics.email.ui.JacConnection;
import bch.mics.email.ui.JacServiceTool;
import bch.mics.email.ui.JacStateListener;
import bch.mics.email.ui.PressureSample;
import bch.mics.email.ui.TemperatureSample;
import bch.mics.monitor.MonitorManager;
import bch.mics.event.Event;
import bch.mics.event.EventCategory;
import bch.mics.event.LogEntry;
import bch.mics.monitoringunits.bsnl.alarm.AlarmReporter;
import bch.mics.monitoringunits.cache.Cu5StateLog;
import bch.mics.monitoringunits.cache.Cu5StateValue;
import bch.mics.monitoringunits.cache.HeaterPowerLog;
import bch.mics.monitoringunits.cache.HeaterPowerValue;
import bch.mics.monitoringunits.cache.LevelLog;
import bch.mics.monitoringunits.cache.LevelValue;
import bch.mics.monitoringunits.cache.OperationLog;
import bch.mics.monitoringunits.log.OperationEntry;
import bch.mics.monitoringunits.cache.PressureLog;
import bch.mics.monitoringunits.cache.StateLog;
import bch.mics.monitoringunits.cache.StateValue;
import bch.mics.monitoringunits.cache.TemperatureLog;
import bch.mics.monitoringunits.bsnl2.BsnlStatusPanel;
import bch.mics.monitoringunits.units.MonitoringUnit;
import bch.mics.monitoringunits.nitrogen.NitrogenLevelReader;
import bch.mics.monitoringunits.nitrogen.NitrogenMonitoringUnit;
import bch.mics.monitoringunits.nitrogen.model.NitrogenEntry;
import bch.mics.monitoringunits.service.ServiceUnit;
import bch.mics.ui.TabContent;
import bch.utility.io.FileUtils;

import ch.bruker.cu5.config.Cu5PublicDefinitions.BsnlCommand;
import ch.bruker.cu5.config.Cu5PublicDefinitions.SensorState;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class BsnlCu5Unit extends NitrogenMonitoringUnit implements JacStateListener {

    private BsnlStatusPanel commManager = null;
    private JacConnection jacManager;
    /**
     * Set by claimErrorReport on the first reported failure and cleared only after a readData
     * cycle ends with hasError false, so a run of failed cycles is reported once.
     */
    private boolean errorReported = false;
    private Event alarmReporter;
    /**
     * Wall-clock time at which readData last got through every reading and alarm. It stays -1
     * until the first such cycle and is not updated by a cycle that fails partway.
     */
    private long lastMeasurementTime = -1;
    /**
     * Reset at the start of each readData and set by any failure there or in startBsnl/stopBsnl.
     * getLatestLevel returns null while it is true.
     */
    private boolean hasError = false;
    private ConnectionInfo liquefactionState = null;
    /**
     * Guards the one-time scheduleUpdate call in readData; onRefresh sets it as well.
     */
    private boolean jacRegistered = false;
    private SensorState n2LevelState = null;
    /**
     * The -1.0 defaults on this and the following readings remain until the first readData gets
     * that far. A cycle that throws partway leaves the later fields at their previous values.
     */
    private double n2Level = -1.0;
    private double auxTemperature = -1.0;
    private SensorState n2PressureState = null;
    private double n2Pressure = -1.0;
    private double pressureReading = -1.0;
    private double bsnlPressure = -1.0;
    private SensorState temperatureState = null;
    private double temperature = -1.0;
    private double liquefactionLevel = -1.0;
    private double heaterCurrent = -1.0;
    private double heaterPowerLevel = -1.0;
    /**
     * Holds at most three log entries, oldest at index 0. Every access after construction
     * synchronizes on this list.
     */
    private final List recentMessages = new ArrayList();
    /**
     * Integer hashes read from hashFile. Because this is a set, duplicate lines collapse into one
     * entry.
     */
    private final Set messageHashes = new TreeSet();
    private final File hashFile;

    private LevelLog n2LevelLog = null;

    private PressureLog n2PressureLog = null;

    private TemperatureLog temperatureLog = null;
    private OperationLog operationLog = null;
    private HeaterPowerLog heaterPowerLog = null;
    private StateLog bsnlStateLog = null;
    private Cu5StateLog cu5StateLog = null;

    public BsnlCu5Unit(MicsConfig config, File rootDirectory) throws ConfigException {
        super("BSNL_CU5", config, rootDirectory, true);

        // readData relies on each of these logs being loaded here, all from files under
        // logs/bsnl_cu5.
        n2LevelLog = LevelLog.loadLog(new File(rootDirectory, "logs/bsnl_cu5/n2level.log"), 5000);

        n2PressureLog = PressureLog.load(new File(rootDirectory, "logs/bsnl_cu5/bsnl_n2pressure.log"), 5000);

        temperatureLog = TemperatureLog.load(new File(rootDirectory, "logs/bsnl_cu5/bsnl_temperature.log"), 5000);

        operationLog = OperationLog.loadLog(new File(rootDirectory, "logs/bsnl_cu5/bsnloperation.log"), 5000);

        heaterPowerLog = HeaterPowerLog.load(new File(rootDirectory, "logs/bsnl_cu5/heaterpower.log"), 5000);

        bsnlStateLog = StateLog.loadLog(new File(rootDirectory, "logs/bsnl_cu5/bsnl_state.log"), 5000);

        cu5StateLog = Cu5StateLog.load(new File(rootDirectory, "logs/bsnl_cu5/cu5_state.log"), 5000);

        // keep the last three BSNL/CU5 events, oldest first
        final List messages = MonitorManager.getInstance().getEventLog().getRecentByCategory(EventCategory.BSNL_CU5, 3);
        // Walks messages from the end backwards and inserts each one at the front. For five
        // messages a..e it takes e, then d, then c, ending with [c, d, e]. With only two messages
        // it stops once index drops below zero.
        for (int i = 0; i < 3; i++) {
            int index = messages.size() - 1 - i;
            if (index < 0) break;
            recentMessages.add(0, messages.get(index));
        }
        hashFile = new File(rootDirectory, "logs/bsnl_cu5/msghash.dat");
        // readData later passes this same set and file to writeMessageHashes.
        loadMessageHashes(hashFile);
    }

    @Override
    public boolean needsBsms() {
        return false;
    }

    private void loadMessageHashes(File hashFile) {
        // A missing file leaves the set empty.
        if (!hashFile.exists()) {
            return;
        }
        try {
            final List lines = FileUtils.readLines(hashFile);
            for (Iterator i = lines.iterator(); i.hasNext(); ) {
                final String line = (String) i.next();
                // Blank lines are skipped. Any other line that is not a plain decimal int is
                // logged and dropped without stopping the rest of the file. Only the blank check
                // trims, so a number with surrounding spaces is dropped.
                if (line == null || line.trim().length() == 0) {
                    continue;
                }
                int hash = -1;
                try {
                    hash = Integer.parseInt(line);
                    messageHashes.add(hash);
                } catch (Exception e) {
                    MicsSupport.log("invalid hash in file: " + hashFile + ": " + line);
                }
            }
            MicsSupport.debugLog("jac message hashes read from file: " + messageHashes);
        } catch (IOException ex) {
            MicsSupport.log("Error reading jac message hash file: " + hashFile + ": " + ex.getMessage());
        }
    }

    @Override
    protected NitrogenLevelReader createLevelReader() {
        // jacManager is assigned and this unit is registered as listener here. No level reader is
        // returned, so levels come only from readData.
        jacManager = MonitorManager.getInstance().getJacService();
        jacManager.addListener(this);
        return null;
    }

    public void startBsnl() throws IOException {
        try {
            MicsSupport.debugLog("starting BSNL/CU5...");
            // The operation log gets an entry only after the command call returns. If sending
            // throws, nothing is logged.
            jacManager.sendBsnlCommand(BsnlCommand.ENABLE);
            operationLog.addEntry(
                    new OperationEntry(System.currentTimeMillis(), BsnlCommand.ENABLE.value, "BSNL/CU5 enable command sent"));
        } catch (IllegalStateException e) {
            // IllegalStateException passes through unchanged and does not set hasError. Every
            // other exception marks the unit in error and is wrapped in an IOException.
            throw e;
        } catch (Exception e) {
            hasError = true;
            throw new IOException(e);
        }
    }

    public void stopBsnl() throws IOException {
        try {
            MicsSupport.debugLog("stopping BSNL/CU5...");
            jacManager.sendBsnlCommand(BsnlCommand.DISABLE);
            operationLog.addEntry(new OperationEntry(System.currentTimeMillis(), BsnlCommand.DISABLE.value,
                    "BSNL/CU5 disable command sent"));
        } catch (Exception e) {
            hasError = true;
            throw new IOException(e);
        }
    }

    @Override
    public double getIntervalHours() {
        // Read as hours, this is 1/120 of an hour, which is 30 seconds.
        return 0.008333333333333333;
    }

    @Override
    protected void initialize(MicsConfig config) {
        super.initialize(config);
    }

    @Override
    protected void start(final MicsConfig config) {
        super.start(config);
        // Every check returned by getChecks(false) is removed. Only the AlarmReporter is added
        // back, and only when isBsnlJacCu5 is true; otherwise the unit keeps none of those checks.
        final List checks = getChecks(false);
        for (Iterator i = checks.iterator(); i.hasNext(); ) {
            Event event = (Event) i.next();
            removeCheck(event);
        }
        if (MicsApp.getInstance().isBsnlJacCu5()) {
            addCheck(alarmReporter = new AlarmReporter(this));
        }
    }

    @Override
    public TabContent getTabContent() {
        // The panel is built on first request and registered as a listener once; later calls
        // return the same instance. Until then commManager is null, and that null is what readData
        // or onRefresh pass to scheduleUpdate.
        if (commManager == null) {
            commManager = new BsnlStatusPanel(this, (ServiceUnit) MonitorManager.getInstance().findUnit(
                    ServiceUnit.class));
            addListener(commManager);
        }
        return commManager;
    }

    @Override
    public void refresh() {
        BsnlStatusPanel.showNitrogenLevelPlot(this);
    }

    @Override
    public void readData() {
        // Cleared first, so each cycle reflects only its own failures.
        hasError = false;
        // Before createLevelReader has run there is no connection. This early return also skips
        // notifyListeners.
        if (jacManager == null) {
            MicsSupport.log("error: jacCommunicationManager is null");
            return;
        }

        try {
            // The time is written before any reading. If this fails, hasError skips the whole
            // measurement block, but listeners are still notified.
            jacManager.writeTimeInfo();
        } catch (Exception e) {
            hasError = true;
            MicsSupport.log("BSNL_CU5: cannot set timezone/time to jac: " + e.getMessage());
            // claimErrorReport returns true only for the first failure since the last good cycle,
            // so repeated failures send one report.
            if (claimErrorReport()) {
                this.reportError("BSNL_CU5: JAC/CU5 Communication Error",
                        "cannot write timezone/time to jac: " + e.getMessage());
            }
        }
        if (!hasError) {
            try {
                if (!jacRegistered) {
                    // Runs on the first cycle whose time write succeeded. If the call throws,
                    // jacRegistered stays false and a later cycle tries again.
                    jacManager.scheduleUpdate(this, commManager, true, false);
                    jacRegistered = true;
                }
                final LevelValue levelValue = jacManager.readCu5N2Level();
                n2LevelState = levelValue.getSensorState();
                n2Level = levelValue.value();

                // Each reading follows the same pattern: update the cached fields, then append to
                // its log only if the matching hasSignificant check accepts the sample against the
                // log's last entry.
                if (hasSignificantN2LevelChange(n2LevelLog.getLastEntry(), levelValue)) {
                    MicsSupport.debugLog("# significant change in n2Level. storing " + n2LevelLog.formatEntry(levelValue));
                    n2LevelLog.addEntry(levelValue);
                }

                PressureSample n2PressureValue = jacManager.readCu5N2Pressure();
                n2PressureState = n2PressureValue.getSensorState();
                n2Pressure = n2PressureValue.getValue();

                if (hasSignificantN2PressureChange(n2PressureLog.latest(), n2PressureValue)) {
                    MicsSupport.debugLog("# significant change in cu5 n2 pressure. storing " +
                            n2PressureLog.formatEntry(n2PressureValue));
                    n2PressureLog.append(n2PressureValue);
                }

                // These min and max values are only cached for the getters; they are not logged.
                pressureReading = jacManager.getCu5N2PressureMin();
                bsnlPressure = jacManager.getCu5N2PressureMax();

                final TemperatureSample temperatureValue = jacManager.readCu5BsnlTemperature();
                temperatureState = temperatureValue.getSensorState();
                temperature = temperatureValue.getValue();

                if (hasSignificantTemperatureChange(temperatureLog.getLastEntry(), temperatureValue)) {
                    MicsSupport.debugLog("# significant change in bsnl pt100 temperature. storing " +
                            temperatureLog.formatEntry(temperatureValue));
                    temperatureLog.addEntry(temperatureValue);
                }

                // Cached from the BSNL temperature min and max getters and exposed through
                // getLiquefactionLevel and getHeaterCurrent.
                liquefactionLevel = jacManager.getBsnlTempMin();
                heaterCurrent = jacManager.getBsnlTempMax();

                final HeaterPowerValue heaterPowerValue = jacManager.readCu5HeaterPower();
                heaterPowerLevel = heaterPowerValue.getValue();

                if (hasSignificantHeaterPowerChange(heaterPowerLog.latest(), heaterPowerValue)) {
                    MicsSupport.debugLog("# significant change in heaterPower. storing " +
                            heaterPowerLog.formatEntry(heaterPowerValue));
                    heaterPowerLog.append(heaterPowerValue);
                }

                // One state read feeds two logs. connInfo.monitor goes to the BSNL state log and
                // connInfo.device goes to the CU5 state log, each with its own change check.
                final ConnectionInfo connInfo = jacManager.readCu5State();
                liquefactionState = connInfo;

                if (hasSignificantLiquefactionStateChange(bsnlStateLog.getLastEntry(), connInfo.monitor)) {
                    MicsSupport.debugLog("# significant change in bsnlLiquefactionState. storing " +
                            bsnlStateLog.formatEntry(connInfo.monitor));
                    bsnlStateLog.addEntry(connInfo.monitor);
                }

                if (hasSignificantCu5StateChange(cu5StateLog.latest(), connInfo.device)) {
                    MicsSupport.debugLog("# significant change in cu5State. storing " +
                            cu5StateLog.formatEntry(connInfo.device));
                    cu5StateLog.append(connInfo.device);
                }

                // getMinLevel returns this value to the nitrogen base class.
                auxTemperature = jacManager.getN2LevelMin();
                final List errors = jacManager.readCu5BsnlErrors();
                MicsSupport.debugLog(errors.size() + " error messages from bsnl/cu5");
                // The error list is handed to writeMessageHashes, together with the hash set and
                // file loaded in the constructor, before any alarm is raised.
                JacServiceTool.writeMessageHashes(errors, messageHashes, hashFile);
                boolean ok = true;
                // Every error is raised, even after an earlier raise has failed. ok only records
                // whether any raise returned false, so at most one mail-failure call is sent per
                // cycle. Each alarm carries the error's own timestamp, not the poll time.
                for (Iterator i = errors.iterator(); i.hasNext(); ) {
                    final ErrorMessage errorMessage = (ErrorMessage) i.next();
                    final String title = "BSNL_CU5: " + errorMessage.title;
                    final String message = errorMessage.text + " (" + errorMessage.code + ")";
                    boolean raise = alarmReporter.raise(title, message, true, false, errorMessage.timestamp);
                    if (raise == false) ok = false;
                }
                // Set only after all readings and alarm raising have succeeded. getLatestLevel
                // pairs this time with n2Level.
                lastMeasurementTime = System.currentTimeMillis();
                if (ok == false) {
                    jacManager.sendCu5MailFailure();
                }
            } catch (ProxyException ex) {
                hasError = true;
                MicsSupport.debugLog("BSNL_CU5: measurement failed: " + ex.getMessage());
                if (claimErrorReport()) {
                    this.reportError("BSNL_CU5: measurement failed", ex.getMessage());
                }
            }
            // A fully successful cycle re-arms error reporting for the next failure.
            if (!hasError) {
                errorReported = false;
            }
        }
        notifyListeners();
    }

    /**
     * Test-and-set on errorReported: returns true once per run of failures and false after that.
     */
    private boolean claimErrorReport() {
        if (errorReported) {
            return false;
        }
        errorReported = true;
        return true;
    }

    public long getLastMeasurementTime() {
        return lastMeasurementTime;
    }

    public String getLastMeasurementTimeText() {
        // Before the first complete cycle, this formats the value -1 ms rather than a measurement
        // time.
        return MicsSupport.minuteDateTimeFormat.get().format(Long.valueOf(lastMeasurementTime));
    }

    public boolean hasError() {
        return hasError;
    }

    public ConnectionInfo getLiquefactionState() {
        return liquefactionState;
    }

    public SensorState getN2LevelState() {
        return n2LevelState;
    }

    public SensorState getN2PressureState() {
        return n2PressureState;
    }

    public double getN2Pressure() {
        return n2Pressure;
    }

    public SensorState getTemperatureState() {
        return temperatureState;
    }

    public double getTemperature() {
        return temperature;
    }

    public double getHeaterPowerLevel() {
        return heaterPowerLevel;
    }

    public List getHeaterPowerLog() {
        return heaterPowerLog.getSamples();
    }

    public List getRecentMessages() {
        // Callers get a copy taken under the same lock used by onLogEntry, so later
        // additions do not change it.
        synchronized (recentMessages) {
            return new ArrayList(recentMessages);
        }
    }

    @Override
    public double getMinLevel() {
        // Holds the value readData took from getN2LevelMin, or -1.0 before that.
        return auxTemperature;
    }

    @Override
    public Double getSecondaryValue() {
        return 20.0;
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public String getStatusText() {
        return MonitoringUnit.JAC_CU5.label;
    }

    public double getPressureReading() {
        return pressureReading;
    }

    public double getBsnlPressure() {
        return bsnlPressure;
    }

    public double getLiquefactionLevel() {
        return liquefactionLevel;
    }

    public double getHeaterCurrent() {
        return heaterCurrent;
    }

    public List getTemperatureHistory() {
        return temperatureLog.toSamples();
    }

    public List getPressureHistory() {
        return n2PressureLog.getSamples();
    }

    @Override
    public NitrogenEntry getLatestLevel() {
        // Returns null before any reading (n2LevelState is still null), after any failed cycle,
        // and whenever the level sensor state is not OK.
        if (hasError || n2LevelState != SensorState.OK) {
            return null;
        }
        return new NitrogenEntry(n2Level, lastMeasurementTime, false);
    }

    @Override
    public List getLevelList() {
        // Returns a new list holding the log's entries, so callers can change the list without
        // changing the log.
        return new ArrayList(n2LevelLog.getEntries());
    }

    @Override
    public List getRecentLevels() {
        return n2LevelLog.getValidSamples();
    }

    @Override
    public void onLogEntry(LogEntry logEntry) {
        // The superclass handler runs first, outside the lock.
        super.onLogEntry(logEntry);
        synchronized (recentMessages) {
            while (recentMessages.size() >= 3) recentMessages.remove(0);
            recentMessages.add(logEntry);
        }
    }

    @Override
    public EventCategory getCategory() {
        return EventCategory.BSNL_CU5;
    }

    // The following checks decide whether a new sample is stored in its log:
    // always for the first one, then after an hour or on a relevant change.

    protected static boolean hasSignificantN2PressureChange(PressureSample oldSample, PressureSample currentSample) {
        // Example: old value 10.0 (OK), then new value 11.5 (OK) thirty minutes later. The
        // difference of 1.5 is above 1.0, so the sample is stored. A new value of 10.8 would not
        // be stored unless the hour had passed or the state changed.
        boolean hasSignificantChange = false;
        if (oldSample != null) {
            // For a non-OK current sample the value difference is ignored, but a switch to or from
            // OK still counts through stateChanged.
            boolean validCurrentSample = currentSample.getSensorState() == SensorState.OK;
            // The millisecond difference is converted to hours. 3,600,000 ms gives exactly 1.0,
            // which already counts as an hour.
            boolean sinceLastHour = ((currentSample.getTimestamp() - oldSample.getTimestamp()) / 1000.0 / 60.0 / 60.0)
                    >= 1.0;
            boolean significantLevelDiffers = !validCurrentSample ? false :
                    Math.abs(oldSample.getValue() - currentSample.getValue()) > 1.0;
            boolean stateChanged = oldSample.getSensorState().value != currentSample.getSensorState().value;
            hasSignificantChange = significantLevelDiffers || sinceLastHour || stateChanged;
        } else {
            hasSignificantChange = true;
        }
        return hasSignificantChange;
    }

    protected static boolean hasSignificantTemperatureChange(TemperatureSample oldSample, TemperatureSample currentSample) {
        boolean hasSignificantChange = false;
        if (oldSample != null) {
            boolean validCurrentSample = currentSample.getSensorState() == SensorState.OK;
            boolean sinceLastHour = ((currentSample.getTimestamp() - oldSample.getTimestamp()) / 1000.0 / 60.0 / 60.0)
                    >= 1.0;
            // Temperature uses a 0.1 threshold: a change from 20.00 to 20.15 is stored, while
            // 20.00 to 20.08 is not, unless the hour or state rule applies.
            boolean significantLevelDiffers = !validCurrentSample ? false :
                    Math.abs(oldSample.getValue() - currentSample.getValue()) > 0.1;
            boolean stateChanged = oldSample.getSensorState().value != currentSample.getSensorState().value;
            hasSignificantChange = significantLevelDiffers || sinceLastHour || stateChanged;
        } else {
            hasSignificantChange = true;
        }
        return hasSignificantChange;
    }

    protected static boolean hasSignificantHeaterPowerChange(HeaterPowerValue oldSample, HeaterPowerValue newSample) {
        boolean hasSignificantChange = false;
        if (oldSample != null) {
            boolean sinceLastHour = ((newSample.getTimestamp() - oldSample.getTimestamp()) / 1000.0 / 60.0 / 60.0)
                    >= 1.0;
            // Heater power has no sensor state, so only a change above 1.2 or the hour rule
            // applies. A change from 5.0 to 6.0 is not stored; 5.0 to 6.5 is.
            boolean significantLevelDiffers = Math.abs(oldSample.getValue() - newSample.getValue()) > 1.2;
            hasSignificantChange = significantLevelDiffers || sinceLastHour;
        } else {
            hasSignificantChange = true;
        }
        return hasSignificantChange;
    }

    protected static boolean hasSignificantN2LevelChange(LevelValue oldSample, LevelValue currentSample) {
        boolean hasSignificantChange = false;
        if (oldSample != null) {
            boolean validCurrentSample = currentSample.getSensorState() == SensorState.OK;
            boolean sinceLastHour = ((currentSample.timestamp() - oldSample.timestamp()) / 1000.0 / 60.0 / 60.0)
                    >= 1.0;
            // Same rule as pressure, with a 1.0 threshold applied to value().
            boolean significantLevelDiffers = !validCurrentSample ? false :
                    Math.abs(oldSample.value() - currentSample.value()) > 1.0;
            boolean stateChanged = oldSample.getSensorState().value != currentSample.getSensorState().value;
            hasSignificantChange = significantLevelDiffers || sinceLastHour || stateChanged;
        } else {
            hasSignificantChange = true;
        }
        return hasSignificantChange;
    }

    protected static boolean hasSignificantCu5StateChange(Cu5StateValue oldSample, Cu5StateValue newSample) {
        boolean hasSignificantChange = false;
        if (oldSample != null) {
            boolean sinceLastHour = ((newSample.getTimestamp() - oldSample.getTimestamp()) / 1000.0 / 60.0 / 60.0)
                    >= 1.0;
            // The state checks compare getState() here and getLevel() below with !=, and store on
            // any difference or after an hour, with no value threshold.
            boolean stateChanged = oldSample.getState() != newSample.getState();
            hasSignificantChange = stateChanged || sinceLastHour;
        } else {
            hasSignificantChange = true;
        }
        return hasSignificantChange;
    }

    protected static boolean hasSignificantLiquefactionStateChange(StateValue oldSample, StateValue newSample) {
        boolean hasSignificantChange = false;
        if (oldSample != null) {
            boolean sinceLastHour = ((newSample.getTimestamp() - oldSample.getTimestamp()) / 1000.0 / 60.0 / 60.0)
                    >= 1.0;
            boolean stateChanged = oldSample.getLevel() != newSample.getLevel();
            hasSignificantChange = stateChanged || sinceLastHour;
        } else {
            hasSignificantChange = true;
        }
        return hasSignificantChange;
    }

    @Override
    public void onRefresh() {
        // Registers the scheduled update on every refresh and marks it done, so readData does not
        // register again.
        jacManager.scheduleUpdate(this, commManager, true, false);
        jacRegistered = true;
    }

    @Override
    public void onError(String message) {
        // Communication errors from the JAC are only written to the debug log. They do not set
        // hasError or trigger a report.
        MicsSupport.debugLog("BSNL_CU5: JAC Corba Communication Error: " + message);
    }
}
