/*
 * Polls the BSMS and JAC connections every 30 seconds, keeps the latest values in fields, forwards
 * the BSMS shield and tower temperatures to the JAC, and appends a reading to one of four logs
 * only when it differs enough from that log's last entry. JAC error messages are raised as events
 * through the check created in start(), so start has to run before a read that finds errors.
 * Within readData, jacError and bsmsError decide which later steps run. errorReported limits error
 * reports to one per streak of failures. The panel and other listeners read the results through
 * the getters, findActiveReading and getStatusColor after each notifyListeners call.
 */
package bch.mics.monitoringunits.rsjac;

import bch.mics.MicsConstants;
import bch.mics.MicsSupport;
import bch.mics.app.MicsApp;
import bch.mics.config.ConfigException;
import bch.mics.config.MicsConfig;
import bch.mics.net.ProxyException;
import bch.mics.bsms.BsmsCommunicationManager;
import bch.mics.bsms.ConnectionListener;
import bch.mics.email.ui.CmuPt100Temperature;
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
import bch.mics.monitoringunits.helium.HeliumMonitoringUnit;
import bch.mics.monitoringunits.rsjac.error.RsJacError;
import bch.mics.monitoringunits.logging.CmuPt100TemperatureLog;
import bch.mics.monitoringunits.logging.CompressorLog;
import bch.mics.monitoringunits.logging.RsTemperatureLog;
import bch.mics.monitoringunits.radiationshield.RadiationShieldPanel;
import bch.mics.monitoringunits.vt.RsTemperatureV2;
import bch.mics.ui.TabContent;
import bch.mics.format.Sample;
import bch.utility.io.FileUtils;

import ch.bruker.cmu.config.CmuPublicDefinitions.HeLevelState;
import ch.bruker.cmu.config.CmuPublicDefinitions.RsSystemState;
import ch.bruker.cmu.config.CmuPublicDefinitions.SensorState;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class RsJacUnit extends MonitoringUnit implements ConnectionListener, JacStateListener, RsJacStatus {

    /**
     * Panel created on the first getTabContent call and registered as a listener. It is passed to
     * the JAC update scheduling, so it is still null there if no tab was requested yet.
     */
    private RadiationShieldPanel cmuHandler = null;
    private final HeliumMonitoringUnit owner;
    private JacConnection jacCommunicationManager;
    private BsmsCommunicationManager bsmsCommunicationManager;
    /**
     * Set by claimErrorReport on the first failure and cleared only after a JAC cycle with no JAC
     * error, so a run of failing cycles produces a single reportError call.
     */
    private boolean errorReported = false;
    private Event alarmHandler;
    private RsSystemState rsSystemState = null;
    /**
     * Stays -1 until the first fully successful JAC read. findActiveReading stamps every reading
     * it returns with this time.
     */
    private long lastMeasurementTime = -1;
    private boolean jacError = false;
    private boolean bsmsError = false;
    /**
     * True when the JAC reports the IO board as unavailable; jacFlagB is true when the cca is
     * unavailable.
     */
    private boolean jacFlagA = false;
    private boolean jacFlagB = false;
    private boolean jacRegistered = false;
    private boolean bsmsShieldValid = false;
    private double bsmsShieldTemp = -1;
    private boolean bsmsTowerValid = false;
    private double bsmsTowerTemp = -1;
    private SensorState cmuShieldState = null;
    /**
     * Starts at Integer.MAX_VALUE, so no reading counts as above the limit until the JAC supplies
     * its maximum.
     */
    private double alarmTemperature = Integer.MAX_VALUE;
    private double cmuShieldTemp = -1;
    /**
     * Limits read from the JAC each cycle. The maxima (A and D) start at Integer.MAX_VALUE and the
     * minima (B and C) at -1 until the first read.
     */
    private double compressorValueA = Integer.MAX_VALUE;
    private double compressorValueB = -1;
    private SensorState compressorStateA = null;
    private double compressorTempA = -1;
    private SensorState compressorStateB = null;
    private double compressorTempB = -1;
    private boolean compressorEnabled = true;
    private double compressorValueC = -1;
    private double compressorValueD = Integer.MAX_VALUE;
    private double compressorTempC = -1;
    private SensorState compressorStateC = null;
    private boolean compressorFlag = false;
    /**
     * Holds at most the three latest RS_JAC log entries, oldest first. Apart from the constructor,
     * every access synchronizes on the list itself.
     */
    private final List recentMessages = new ArrayList();
    /**
     * Integer hashes loaded from msghash.dat and handed with each cycle's JAC errors to
     * JacServiceTool.writeMessageHashes.
     */
    private final Set messageHashes;

    private final File messageHashFile;
    /**
     * Each log is loaded from its own file under logs/rs_jac. readData appends only readings that
     * the matching has*Changed test accepts.
     */
    private RsTemperatureLog rsTemperatureLog = null;
    private RsTemperatureLog ptTemperatureLog = null;
    private CmuPt100TemperatureLog cmuTemperatureLog = null;
    private CompressorLog compressorLog = null;

    /**
     * Registers this unit as a listener on the shared BSMS and JAC connections from
     * MonitorManager, loads the four logs, and seeds recentMessages and messageHashes from disk.
     */
    public RsJacUnit(HeliumMonitoringUnit owner, MicsConfig config, File workingDir) throws ConfigException {
        super("RS_JAC", config, workingDir);
        this.owner = owner;
        this.messageHashes = new TreeSet();
        this.bsmsCommunicationManager = MonitorManager.getInstance().getBsmsConnection();
        this.bsmsCommunicationManager.addListener(this);
        this.jacCommunicationManager = MonitorManager.getInstance().getJacService();
        this.jacCommunicationManager.addListener(this);
        this.rsTemperatureLog = RsTemperatureLog.load(new File(workingDir, "logs/rs_jac/rstemperature.log"), 5000, TemperatureSource.BSMS_SHIELD);
        this.ptTemperatureLog = RsTemperatureLog.load(new File(workingDir, "logs/rs_jac/pttemperature.log"), 5000, TemperatureSource.BSMS_TOWER);
        this.cmuTemperatureLog = CmuPt100TemperatureLog.load(new File(workingDir, "logs/rs_jac/cmu_rstemperature.log"), 5000);
        this.compressorLog = CompressorLog.load(new File(workingDir, "logs/rs_jac/compressor.log"), 5000);
        List all = MonitorManager.getInstance().getEventLog().getRecentByCategory(EventCategory.RS_JAC, 3);

        // keep the last three RS_JAC events, oldest first
        for(int i = 0; i < 3; ++i) {
            // Counting i up makes idx walk backwards from the end, and each item is inserted at
            // the front, so the original order is kept. For example, with five events idx is 4, 3,
            // 2 and the result is [2, 3, 4]; with fewer than three events the negative indices are
            // skipped.
            int idx = all.size() - 1 - i;
            if (idx >= 0) {
                this.recentMessages.add(0, all.get(idx));
            }
        }

        this.messageHashFile = new File(workingDir, "logs/rs_jac/msghash.dat");
        this.loadMessageHashes(this.messageHashFile);
    }

    @Override
    public boolean needsBsms() {
        return true;
    }

    /**
     * A missing file leaves the set empty and blank lines are skipped. A line that does not parse
     * as an int is logged and skipped while the rest are still read. An IOException is logged, and
     * hashes added before it stay in the set.
     */
    private void loadMessageHashes(File file) {
        if (file.exists()) {
            try {
                List lines = FileUtils.readLines(file);
                Iterator iterator = lines.iterator();

                while(iterator.hasNext()) {
                    String line = (String)iterator.next();
                    if (line != null && line.trim().length() != 0) {
                        int hash = -1;

                        try {
                            hash = Integer.parseInt(line);
                            this.messageHashes.add(hash);
                        } catch (Exception ex) {
                            MicsSupport.log("invalid hash in file: " + file + ": " + line);
                        }
                    }
                }

                MicsSupport.debugLog("jac message hashes read from file: " + this.messageHashes);
            } catch (IOException ex) {
                MicsSupport.log("Error reading jac message hash file: " + file + ": " + ex.getMessage());
            }
        }

    }

    @Override
    public double getIntervalHours() {
        return 0.008333333333333333;
    }

    @Override
    protected void initialize(MicsConfig config) {
    }

    @Override
    protected void start(MicsConfig config) {
        // The only place alarmHandler is assigned; readData raises each JAC error message through
        // it.
        this.addCheck(this.alarmHandler = new RsJacError(this));
    }

    @Override
    public TabContent getTabContent() {
        if (this.cmuHandler == null) {
            this.cmuHandler = new RadiationShieldPanel(this);
            this.addListener(this.cmuHandler);
        }

        return this.cmuHandler;
    }

    @Override
    public void readData() {
        // Reset every cycle, so jacError reflects only failures seen in this call.
        this.jacError = false;
        if (this.jacCommunicationManager == null) {
            MicsSupport.log("error: jacCommunicationManager is null");
        } else {
            try {
                this.jacCommunicationManager.writeTimeInfo();
            } catch (Exception ex) {
                this.jacError = true;
                MicsSupport.log("RS_JAC: cannot set timezone/time to jac: " + ex.getMessage());
                if (this.claimErrorReport()) {
                    this.reportError("RS_JAC: JAC/CMU Communication Error", "cannot write timezone/time to jac: " + ex.getMessage());
                }
            }

            TemperatureReading sample = null;
            RsTemperatureV2 bsmsTower = null;
            // With no connection, both reads are skipped and the values from the last successful
            // read stay in the fields.
            this.bsmsError = !this.bsmsCommunicationManager.isConnected();
            if (this.bsmsError) {
                MicsSupport.debugLog(this.getClass().getSimpleName() + ": skipping read, no connection to BSMS");
            } else {
                try {
                    RsTemperatureV2 bsmsShield = this.bsmsCommunicationManager.readRsTemperatureV2();
                    sample = new TemperatureReading(bsmsShield.timestamp(), bsmsShield.value(), !bsmsShield.isDisconnected(), TemperatureSource.BSMS_SHIELD);
                    this.bsmsShieldValid = sample.isValid();
                    // Compared against the last logged entry before the field is overwritten, so a
                    // slow drift is logged once the total difference exceeds the threshold.
                    boolean bsmsShieldChanged = hasBsmsTempChanged(this.rsTemperatureLog.getLast(), sample);
                    this.bsmsShieldTemp = sample.value();
                    if (bsmsShieldChanged) {
                        MicsSupport.debugLog("# significant change in rs temp storing " + this.rsTemperatureLog.formatLine(sample));
                        this.rsTemperatureLog.append(sample);
                    }

                    bsmsTower = this.bsmsCommunicationManager.readRsTowerTemperature();
                    TemperatureReading towerSample = new TemperatureReading(bsmsTower.timestamp(), bsmsTower.value(), !bsmsTower.isDisconnected(), TemperatureSource.BSMS_TOWER);
                    this.bsmsTowerValid = towerSample.isValid();
                    boolean bsmsTowerChanged = hasBsmsTempChanged(this.ptTemperatureLog.getLast(), towerSample);
                    this.bsmsTowerTemp = towerSample.value();
                    if (bsmsTowerChanged) {
                        MicsSupport.debugLog("# significant change in pulse tube tower temperature storing " + this.ptTemperatureLog.formatLine(towerSample));
                        this.ptTemperatureLog.append(towerSample);
                    }
                } catch (Exception ex) {
                    this.bsmsError = true;
                    MicsSupport.debugLog("cannot read bsms data: " + ex.getMessage());
                    if (MicsConstants.verbose) {
                        ex.printStackTrace();
                    }
                }
            }

            // Whenever bsmsError is still false, both sample and bsmsTower are non-null, because
            // any exception in the read block sets bsmsError.
            if (!this.bsmsError && !this.jacError) {
                try {
                    HeLevelState status = JacServiceTool.toHeLevelState(this.owner, MicsApp.getInstance().getBisData());
                    // Both temperatures are narrowed to float for the JAC call, together with
                    // their validity flags and the helium level state derived from the owner and
                    // the app's bis data.
                    this.jacCommunicationManager.writeBsmsData((new Float(sample.value())).floatValue(), (new Float(bsmsTower.value())).floatValue(), this.bsmsShieldValid, this.bsmsTowerValid, status);
                    MicsSupport.debugLog("bsms param to jac written successfully");
                } catch (Exception ex) {
                    this.jacError = true;
                    MicsSupport.log("RS_JAC: cannot write bsms data to jac: " + ex.getMessage());
                    if (this.claimErrorReport()) {
                        this.reportError("RS_JAC: JAC/CMU Communication Error", "cannot write bsms data to jac: " + ex.getMessage());
                    }
                }
            }

            if (!this.jacError) {
                MicsSupport.debugLog("reading jac parameters...");

                try {
                    // Schedules the JAC update on the first cycle that reaches this point.
                    // onRefresh does the same and also sets the flag.
                    if (!this.jacRegistered) {
                        this.jacCommunicationManager.scheduleUpdate(this, this.cmuHandler, true, false);
                        this.jacRegistered = true;
                    }

                    this.rsSystemState = this.jacCommunicationManager.readRsSystemState();
                    SystemStatus status = this.jacCommunicationManager.readIoStatus();
                    // Both flags are inverted availability values: true means the component is not
                    // available.
                    this.jacFlagA = !status.ioBoardAvailable;
                    this.jacFlagB = !status.ccaAvailable;
                    CmuPt100Temperature sh = this.jacCommunicationManager.readRsPt100Temperature();
                    this.cmuShieldState = sh.getSensorState();
                    this.cmuShieldTemp = sh.getTemperature();
                    if (hasCmuTempChanged(this.cmuTemperatureLog.getLast(), sh)) {
                        MicsSupport.debugLog("# significant change in cmu pt100 temperature. storing " + sh);
                        this.cmuTemperatureLog.append(sh);
                    }

                    this.alarmTemperature = this.jacCommunicationManager.getPt100TempMax();
                    SensorReading comp = this.jacCommunicationManager.readCompressorRsState();
                    this.compressorStateA = comp.getHighState();
                    this.compressorStateB = comp.getLowState();
                    this.compressorFlag = comp.isFlagged();
                    this.compressorTempA = comp.getHighLimit();
                    this.compressorTempB = comp.getLowLimit();
                    this.compressorEnabled = comp.isEnabled();
                    this.compressorStateC = comp.getThresholdState();
                    this.compressorTempC = comp.getThreshold();
                    // The cooling mode decides which compressor fields count as a significant
                    // change.
                    if (hasCompressorChanged(this.isJacConnected(), this.isJacReady(), this.compressorLog.getLast(), comp)) {
                        MicsSupport.debugLog("# significant change in cmuCompressor. storing " + comp);
                        this.compressorLog.append(comp);
                    }

                    this.compressorValueA = this.jacCommunicationManager.getCompressorTempMax();
                    this.compressorValueB = this.jacCommunicationManager.getCompressorFlowMin();
                    this.compressorValueC = this.jacCommunicationManager.getCompressorRoomTempMin();
                    this.compressorValueD = this.jacCommunicationManager.getCompressorRoomTempMax();
                    List errors = this.jacCommunicationManager.readRsErrors();
                    MicsSupport.debugLog(errors.size() + " error messages from rs/jac");
                    // Message hashes are written before the errors are raised.
                    JacServiceTool.writeMessageHashes(errors, this.messageHashes, this.messageHashFile);
                    boolean sentOk = true;
                    Iterator iterator = errors.iterator();

                    while(iterator.hasNext()) {
                        ErrorMessage error = (ErrorMessage)iterator.next();
                        // Each error is raised with its own timestamp. If any raise returns false,
                        // one sendCmuMailFailure call follows the loop instead of one call per
                        // error.
                        if (!this.alarmHandler.raise("RS_JAC: " + error.title, error.text + " (" + error.code + ")", true, false, error.timestamp)) {
                            sentOk = false;
                        }
                    }

                    // Set only after every JAC read above has succeeded.
                    this.lastMeasurementTime = System.currentTimeMillis();
                    if (!sentOk) {
                        this.jacCommunicationManager.sendCmuMailFailure();
                    }
                } catch (ProxyException ex) {
                    this.jacError = true;
                    MicsSupport.debugLog("RS_JAC: jac/cmu measurement failed: " + ex.getMessage());
                    if (this.claimErrorReport()) {
                        this.reportError("RS_JAC: JAC/CMU measurement failed", ex.getMessage());
                    }
                }

                // Clears the report latch only after the JAC part succeeded, even if the BSMS read
                // failed in the same cycle.
                if (!this.jacError) {
                    this.errorReported = false;
                }
            }

            // Runs after every cycle with a non-null JAC manager, including failed ones, so
            // listeners also see the error flags.
            this.notifyListeners();
        }
    }

    /**
     * Returns true once and then false until readData clears errorReported. For example, if the
     * time write fails in three cycles in a row, only the first cycle reports.
     */
    private boolean claimErrorReport() {
        if (this.errorReported) {
            return false;
        } else {
            this.errorReported = true;
            return true;
        }
    }

    @Override
    public final boolean isBlocked() {
        return false;
    }

    public long getLastMeasurementTime() {
        return this.lastMeasurementTime;
    }

    public String getLastMeasurementTimeText() {
        return MicsSupport.minuteDateTimeFormat.get().format(this.lastMeasurementTime);
    }

    public boolean isJacError() {
        return this.jacError;
    }

    public boolean isBsmsError() {
        return this.bsmsError;
    }

    public boolean isJacFlagA() {
        return this.jacFlagA;
    }

    public boolean isJacFlagB() {
        return this.jacFlagB;
    }

    public boolean isBsmsShieldValid() {
        return this.bsmsShieldValid;
    }

    public boolean isBsmsTowerValid() {
        return this.bsmsTowerValid;
    }

    public SensorState getCmuShieldState() {
        return this.cmuShieldState;
    }

    public double getCmuShieldTemp() {
        return this.cmuShieldTemp;
    }

    public SensorState getCompressorStateA() {
        return this.compressorStateA;
    }

    public double getCompressorTempA() {
        return this.compressorTempA;
    }

    public List getCompressorLogC() {
        return this.compressorLog.getWaterTemperatureSamples();
    }

    public SensorState getCompressorStateC() {
        return this.compressorStateC;
    }

    public double getCompressorTempC() {
        return this.compressorTempC;
    }

    public List getCompressorLogB() {
        return this.compressorLog.getRoomTemperatureSamples();
    }

    public double getCompressorValueD() {
        return this.compressorValueD;
    }

    public double getCompressorValueC() {
        return this.compressorValueC;
    }

    public double getCompressorTempB() {
        return this.compressorTempB;
    }

    public SensorState getCompressorStateB() {
        return this.compressorStateB;
    }

    public List getCompressorLogD() {
        return this.compressorLog.getWaterFlowSamples();
    }

    public boolean isCompressorEnabled() {
        return this.compressorEnabled;
    }

    public double getCompressorValueA() {
        return this.compressorValueA;
    }

    public double getCompressorValueB() {
        return this.compressorValueB;
    }

    /**
     * Returns the manager's isWaterCooled value; hasCompressorChanged uses it to choose the
     * high/low limit checks. isJacReady likewise returns isAirCooled, which selects the threshold
     * checks.
     */
    public boolean isJacConnected() {
        return this.jacCommunicationManager.isWaterCooled();
    }

    public boolean isJacReady() {
        return this.jacCommunicationManager.isAirCooled();
    }

    public boolean isCompressorFlag() {
        return this.compressorFlag;
    }

    /**
     * Returns a copy made under the lock, so callers can iterate while onLogEntry keeps changing
     * the list.
     */
    public List getRecentMessages() {
        synchronized(this.recentMessages) {
            return new ArrayList(this.recentMessages);
        }
    }

    @Override
    public double getAlarmTemperature() {
        return this.alarmTemperature;
    }

    public RsSystemState getRsSystemState() {
        return this.rsSystemState;
    }

    public List getCmuTemperatures() {
        return this.cmuTemperatureLog.getValidEntries();
    }

    public List getRsTemperatures() {
        return this.rsTemperatureLog.getValidEntries();
    }

    public List getBsmsTowerTemperatures() {
        return this.ptTemperatureLog.getValidEntries();
    }

    /**
     * Copies the JAC's configured sensors, so the manager's list is not sorted in place, and
     * orders them by code: CMU_SHIELD 1, BSMS_SHIELD 2, BSMS_TOWER 3. Returns the first usable
     * one: the CMU shield needs no JAC error and state OK, the BSMS ones need their valid flag.
     * The result carries lastMeasurementTime, not the BSMS sample's own timestamp. Returns null
     * when no configured source is usable. Throws if the JAC lists a source that none of these
     * branches handles.
     */
    public final TemperatureReading findActiveReading() {
        List<TemperatureSource> all = new ArrayList(this.jacCommunicationManager.getTemperatureSensors());
        Collections.sort(all, new SourceOrderComparator());
        Iterator iterator = all.iterator();

        while(iterator.hasNext()) {
            TemperatureSource ts = (TemperatureSource)iterator.next();
            if (ts == TemperatureSource.CMU_SHIELD) {
                if (!this.jacError && this.cmuShieldState == SensorState.OK) {
                    return new TemperatureReading(this.lastMeasurementTime, this.cmuShieldTemp, true, TemperatureSource.CMU_SHIELD);
                }
            } else if (ts == TemperatureSource.BSMS_SHIELD) {
                if (this.bsmsShieldValid) {
                    return new TemperatureReading(this.lastMeasurementTime, this.bsmsShieldTemp, true, TemperatureSource.BSMS_SHIELD);
                }
            } else {
                if (ts != TemperatureSource.BSMS_TOWER) {
                    throw new RuntimeException("unsupported temperature source: " + ts);
                }

                if (this.bsmsTowerValid) {
                    return new TemperatureReading(this.lastMeasurementTime, this.bsmsTowerTemp, true, TemperatureSource.BSMS_TOWER);
                }
            }
        }

        return null;
    }

    @Override
    public Color getStatusColor() {
        // Red if no source is usable. If every configured sensor is valid, or the active value is
        // above the alarm limit, the color comes from getLimitColor. Otherwise it is orange.
        // Example: active value 40, alarm 60, tower invalid gives orange; with value 70 the result
        // is getLimitColor(70, 60).
        TemperatureReading r = this.findActiveReading();
        if (r != null) {
            List<TemperatureSource> all = this.jacCommunicationManager.getTemperatureSensors();
            boolean all_valid = true;
            Iterator iterator = all.iterator();

            while(iterator.hasNext()) {
                TemperatureSource source = (TemperatureSource)iterator.next();
                switch (source) {
                    case CMU_SHIELD:
                        if (this.cmuShieldState != SensorState.OK) {
                            all_valid = false;
                        }
                        break;
                    case BSMS_SHIELD:
                        if (!this.bsmsShieldValid) {
                            all_valid = false;
                        }
                        break;
                    case BSMS_TOWER:
                        if (!this.bsmsTowerValid) {
                            all_valid = false;
                        }
                        break;
                    default:
                        throw new RuntimeException("unsupported temperature source: " + source);
                }
            }

            if (all_valid) {
                return MicsSupport.getLimitColor(r.value(), this.getAlarmTemperature());
            } else if (r.value() > this.getAlarmTemperature()) {
                return MicsSupport.getLimitColor(r.value(), this.getAlarmTemperature());
            } else {
                return Color.ORANGE;
            }
        } else {
            return Color.RED;
        }
    }

    /**
     * A TreeSet orders enums by declaration order, which here matches the code order.
     */
    public Set getTemperatureSources() {
        return new TreeSet(this.jacCommunicationManager.getTemperatureSensors());
    }

    public final double getBsmsShieldTemp() {
        return this.bsmsShieldTemp;
    }

    public final double getBsmsTowerTemp() {
        return this.bsmsTowerTemp;
    }

    @Override
    public void onLogEntry(LogEntry entry) {
        super.onLogEntry(entry);
        synchronized(this.recentMessages) {
            while(this.recentMessages.size() >= 3) {
                this.recentMessages.remove(0);
            }

            this.recentMessages.add(entry);
        }
    }

    @Override
    public EventCategory getCategory() {
        return EventCategory.RS_JAC;
    }

    @Override
    public void attachToCmu() {
        RadiationShieldPanel.showCmuShieldChart(this);
    }

    /**
     * With no previous entry the result is always true, so the first reading is always logged. A
     * flag flip or at least one hour since the last entry always counts. Water-cooled mode
     * (jacConnected) also checks the high and low limits and states. Air-cooled mode (jacReady)
     * checks the threshold and its state. Limit values are compared only when the current state is
     * OK. Example: high limit 20 to 25 with state OK differs by 5 > 4 and is logged, but 20 to 23
     * is not.
     */
    protected static boolean hasCompressorChanged(boolean jacConnected, boolean jacReady, SensorReading previous, SensorReading now) {
        boolean action = false;
        if (previous != null) {
            boolean highOk = now.getHighState() == SensorState.OK;
            boolean lowOk = now.getLowState() == SensorState.OK;
            boolean threshOk = now.getThresholdState() == SensorState.OK;
            boolean flChange = previous.isFlagged() != now.isFlagged();
            // The millisecond difference is converted to hours, so 3,600,000 ms gives exactly 1.0
            // and counts as a change.
            boolean timeChange = (double)(now.getTimestamp() - previous.getTimestamp()) / 1000.0 / 60.0 / 60.0 >= 1.0;
            boolean highChange = highOk && Math.abs(previous.getHighLimit() - now.getHighLimit()) > 4.0;
            boolean lowChange = lowOk && Math.abs(previous.getLowLimit() - now.getLowLimit()) > 1.0;
            boolean threshChange = threshOk && Math.abs(previous.getThreshold() - now.getThreshold()) > 1.0;
            boolean highStateChange = previous.getHighState().value != now.getHighState().value;
            boolean lowStateChange = previous.getLowState().value != now.getLowState().value;
            boolean threshStateChange = previous.getThresholdState().value != now.getThresholdState().value;
            if (jacConnected) {
                action = flChange || highChange || lowChange || highStateChange || lowStateChange || timeChange;
            } else if (jacReady) {
                action = flChange || threshChange || threshStateChange || timeChange;
            } else {
                action = flChange || timeChange;
            }

            return action;
        } else {
            return true;
        }
    }

    /**
     * True for the first reading, after an hour, on a state change, or when an OK reading moves by
     * more than 0.1. For example, 45.00 to 45.15 is logged and 45.00 to 45.05 is not.
     */
    protected static boolean hasCmuTempChanged(CmuPt100Temperature previous, CmuPt100Temperature now) {
        if (previous != null) {
            boolean ok = now.getSensorState() == SensorState.OK;
            boolean timeChange = (double)(now.getTimestamp() - previous.getTimestamp()) / 1000.0 / 60.0 / 60.0 >= 1.0;
            boolean valueChange = ok && Math.abs(previous.getTemperature() - now.getTemperature()) > 0.1;
            boolean stateChange = previous.getSensorState().value != now.getSensorState().value;

            return valueChange || timeChange || stateChange;
        } else {
            return true;
        }
    }

    /**
     * True for the first sample, after an hour, on a validity flip, or when a valid sample differs
     * from the last logged one by more than 1.0. For example, 80.0 to 81.5 is logged and 80.0 to
     * 80.8 is not.
     */
    protected static boolean hasBsmsTempChanged(TemperatureReading previous, TemperatureReading now) {
        if (previous != null) {
            boolean nowValid = now.isValid();
            boolean timeChange = (double)(now.timestamp() - previous.timestamp()) / 1000.0 / 60.0 / 60.0 >= 1.0;
            boolean valueChange = nowValid && Math.abs(previous.value() - now.value()) > 1.0;
            boolean validityChange = previous.isValid() != now.isValid();

            return valueChange || timeChange || validityChange;
        } else {
            return true;
        }
    }

    @Override
    public void onRefresh() {
        this.jacCommunicationManager.scheduleUpdate(this, this.cmuHandler, true, false);
        this.jacRegistered = true;
    }

    @Override
    public void onError(String message) {
        MicsSupport.debugLog("RS_JAC: JAC Corba Communication Error: " + message);
    }

    @Override
    public void onConnected() {
    }

    /**
     * Not an override; it only writes a debug log entry for BSMS errors.
     */
    public void onError2(String message) {
        MicsSupport.debugLog("BSMS Corba Communication Error: " + message);
    }

    @Override
    public Sample getActiveReading() {
        return this.findActiveReading();
    }
}
