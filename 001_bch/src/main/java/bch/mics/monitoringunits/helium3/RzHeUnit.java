/*
 * Polls the JAC connection for RZ system, helium and RS states, helium level, helium pressure,
 * compressor, heater and IO-board readings, and error messages, and caches them for the status
 * panel and HeliumMonitor callers. readData() drives each cycle: it writes time info first, reads
 * everything only if that worked, passes each new reading through a static isSignificant filter
 * before logging it, and always ends by notifying listeners. The start, stop and sweep commands
 * share the commError flag with readData(), which clears it at the start of every cycle.
 * measurementHistory keeps the three newest log entries.
 */
package bch.mics.monitoringunits.helium3;

import bch.mics.MicsSupport;
import bch.mics.app.MicsApp;
import bch.mics.bis.parser.BisData;
import bch.mics.config.ConfigException;
import bch.mics.config.MicsConfig;
import bch.mics.monitor.MonitorManager;
import bch.mics.event.Event;
import bch.mics.event.EventCategory;
import bch.mics.event.LogEntry;
import bch.mics.net.ProxyException;
import bch.mics.email.ui.ErrorMessage;
import bch.mics.email.ui.JacConnection;
import bch.mics.email.ui.JacServiceTool;
import bch.mics.email.ui.JacStateListener;
import bch.mics.email.ui.SensorReading;
import bch.mics.email.ui.SystemStatus;
import bch.mics.ui.TabContent;
import bch.mics.monitoringunits.MonitoringUnit;
import bch.mics.monitoringunits.helium.HeliumMonitor;
import bch.mics.monitoringunits.helium.HeliumRefill;
import bch.mics.monitoringunits.helium.measurement.Measurement;
import bch.mics.monitoringunits.helium.measurement.MeasurementStatus;
import bch.mics.monitoringunits.helium3.alarm.AlarmMonitor;
import bch.mics.monitoringunits.log.CompressorLog;
import bch.mics.monitoringunits.log.PressureLog;
import bch.mics.monitoringunits.helium3.log.HeLevelLog;
import bch.mics.monitoringunits.helium3.log.HeLevelReading;
import bch.mics.monitoringunits.log.HeaterPowerLog;
import bch.mics.monitoringunits.log.HeaterPowerValue;
import bch.mics.monitoringunits.log.PressureReading;
import bch.mics.monitoringunits.logging.CmuPt100TemperatureLog;
import bch.mics.monitoringunits.log.OperationEntry;
import bch.mics.monitoringunits.log.OperationLog;
import bch.mics.monitoringunits.heliumstatus.HeliumStatusPanel;
import bch.utility.io.FileUtils;

import ch.bruker.cmu.config.CmuPublicDefinitions;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Monitoring unit for RZ_HE. Each readData() cycle polls the JAC connection, caches the values in
 * fields for the getters, and appends a reading to its log only on a significant change or once an
 * hour has passed.
 */
public class RzHeUnit extends MonitoringUnit implements JacStateListener, HeliumMonitor {
	private HeliumStatusPanel listener = null;
	private JacConnection jacManager;
	/**
	 * Set by the first failure of a streak through shouldReportError(), and cleared only when a
	 * whole readData() cycle ends without commError, so a streak of failures produces one report.
	 */
	private boolean errorReported = false;
	/**
	 * Stays null unless start() found an RZ present, and readData() raises every JAC error message
	 * through it.
	 */
	private Event alarmMonitor;

	private CmuPublicDefinitions.RzSystemState systemState = null;
	private CmuPublicDefinitions.RzHeState heState = null;
	private CmuPublicDefinitions.RzRsState rsState = null;
	/**
	 * Updated only after every read in a cycle has succeeded, so it stays -1 until the first full
	 * successful cycle.
	 */
	private long lastMeasurementTime = -1;
	
	private boolean commError = false;
	// sensor faults
	private boolean sensorAFault = false;
	private boolean sensorBFault = false;
	private boolean sensorCFault = false;
	
	/**
	 * Guards the one-time scheduleUpdate call in readData(). It becomes true only after that call
	 * returns, so a ProxyException from it leads to a retry on the next cycle. onRefresh() also
	 * sets it.
	 */
	private boolean consistencyChecked = false;
	
	// helium level data
	private MeasurementStatus measurementStatus = null;
	/**
	 * -1 until the first helium-level read, and heLevelTime follows the same rule.
	 */
	private double heLevel = -1;
	private long heLevelTime = -1;
	
	// cmu he pressure data
	private CmuPublicDefinitions.SensorState cmuPressureState = null;
	private double cmuPressure = -1;
	private double heRate = -1;
	private double heRateLimit = -1;
	
	// cmu compressor data
	private double compressorValueA = 2.147483647E9;
	private double compressorValueB = -1;
	private CmuPublicDefinitions.SensorState cmuTempState = null;
	private double cmuTemp = -1;
	private CmuPublicDefinitions.SensorState rsTempState = null;
	private double rsTemp = -1;
	private boolean compressorOk = true;
	private double compressorLimit = -1;
	private double heaterLimit = 2.147483647E9;
	private double rsPowerLevel = -1;
	private CmuPublicDefinitions.SensorState heaterState = null;
	private double heaterPower = -1;
	private double heaterPowerA = -1;
	private double heaterPowerB = -1;
	private boolean sweepMode = false;
	
	// the last three measurements
	private final List measurementHistory = new ArrayList();

	/**
	 * Integer hashes loaded from hashFile at construction. Each cycle this set and the file go to
	 * JacServiceTool together with the new messages.
	 */
	private final Set messageHashes = new TreeSet();
	private final File hashFile;

	/**
	 * Each log is loaded from its own file under logs/rz_jac in baseDir. readData() appends to it
	 * only when the matching isSignificant filter says so, and the history getters read it live.
	 */
	private HeLevelLog heLevelLog = null;
	private PressureLog cmuPressureLog = null;
	private CmuPt100TemperatureLog rsTempLog = null;
	private OperationLog operationLog = null;
	private CompressorLog compressorLog = null;
	private HeaterPowerLog heaterPowerLog = null;

	public RzHeUnit(MicsConfig config, File baseDir) throws ConfigException {
		super("RZ_HE", config, baseDir);
		// All six logs are loaded with the same second argument.
		heLevelLog = HeLevelLog.readLog(new File(baseDir, "logs/rz_jac/helevel.log"), 5000);
		cmuPressureLog = PressureLog.load(new File(baseDir, "logs/rz_jac/cmu_hepressure.log"), 5000);
		rsTempLog = CmuPt100TemperatureLog.load(new File(baseDir, "logs/rz_jac/cmu_rstemperature.log"), 5000);
		operationLog = OperationLog.load(new File(baseDir, "logs/rz_jac/rzoperation.log"), 5000);
		compressorLog = CompressorLog.loadLog(new File(baseDir, "logs/rz_jac/compressor.log"), 5000);
		heaterPowerLog = HeaterPowerLog.readLog(new File(baseDir, "logs/rz_jac/heaterpower.log"), 5000);

		// he-level: keep last 3 measurements from event log
		final List events = MonitorManager.getInstance().getEventLog().getRecentByCategory(EventCategory.RZ_HE, 3);
		for (int i = 0; i < 3; i++) {
			final int ix = events.size() - 1 - i;
			if (ix >= 0) {
				measurementHistory.add(0, events.get(ix));
			}
		}
		// load known message hashes
		hashFile = new File(baseDir, "logs/rz_jac/he_msghash.dat");
		loadMessageHashes(hashFile);

		// register with the jac service
		jacManager = MonitorManager.getInstance().getJacService();
		// Registration comes last, so callbacks such as onRefresh() arrive only after the logs,
		// history and hashes are set up.
		jacManager.addListener(this);
	}

	@Override
	public boolean needsBsms()
	{
		return false;
	}

	private void loadMessageHashes(File hashFile) {
		// A missing file leaves the set empty.
		if (!hashFile.exists()) return;
		try {
			for (Iterator i = FileUtils.readLines(hashFile).iterator(); i.hasNext(); ) {
				String line = (String) i.next();
				// Blank lines are skipped. A line that is not a plain integer is logged and
				// skipped, so one bad line does not drop the rest.
				if (line == null || line.trim().length() == 0) {
					// ignore
				} else {
					int hash = -1;
					try {
						hash = Integer.parseInt(line);
						messageHashes.add(new Integer(hash));
					} catch (Exception e) {
						MicsSupport.log("invalid hash in file: " + hashFile + ": " + line);
					}
				}
			}
			MicsSupport.debugLog("jac message hashes read from file: " + messageHashes);
			
		} catch (IOException e) {
			MicsSupport.log("Error reading jac message hash file: " + hashFile + ": " + e.getMessage());
		}
	}

	/**
	 * The operation-log entry is written only after the command was sent. Any exception sets
	 * commError and is rethrown as an IOException. The next readData() clears commError.
	 */
	public void startCmu() throws IOException {
		try {
			MicsSupport.debugLog("starting CMU/RZ...");
			jacManager.sendRzCommand(CmuPublicDefinitions.RzSystemCommand.RUN);
			operationLog.append(new OperationEntry(System.currentTimeMillis(), CmuPublicDefinitions.RzSystemCommand.RUN.value,
					"RZ/JAC start command sent"));
		}
		catch (Exception e) {
			commError = true;
			throw new IOException(e);
		}
	}
	
	/**
	 * Works like startCmu(): the STOP entry is logged only after sending succeeds, and any failure
	 * sets commError and is rethrown as an IOException.
	 */
	public void stopCmu() throws IOException {
		try {
			MicsSupport.debugLog("stopping CMU/RZ...");
			jacManager.sendRzCommand(CmuPublicDefinitions.RzSystemCommand.STOP);
			operationLog.append(new OperationEntry(System.currentTimeMillis(), CmuPublicDefinitions.RzSystemCommand.STOP.value,
					"RZ/JAC stop command sent"));
		}
		catch (Exception e) {
			commError = true;
			throw new IOException(e);
		}
	}

	/**
	 * Same pattern as startCmu() and stopCmu(), with the SWEEP command. The cached sweepMode is
	 * only refreshed by the next readData() cycle.
	 */
	public void startFieldSweep() throws IOException {
		try {
			MicsSupport.debugLog("initiating field-sweep mode on CMU/RZ...");
			jacManager.sendRzCommand(CmuPublicDefinitions.RzSystemCommand.SWEEP);
			operationLog.append(new OperationEntry(System.currentTimeMillis(), CmuPublicDefinitions.RzSystemCommand.SWEEP.value,
					"RZ/JAC field-sweep mode initiated"));
		}
		catch (Exception e) {
			commError = true;
			throw new IOException(e);
		}
	}
	
	@Override
	public double getIntervalHours() {
			// 1/120 of an hour, which is 30 seconds.
			return 0.008333333333333333;
	}

	@Override
	protected void initialize(MicsConfig defaults) {
		// readData() treats any value other than "true" (in any case) as disabled. The warn-level
		// default is only set here.
		defaults.setDefault("RZ_CHECK_HE_MAL_CONSISTENCY", "true");

		final String defaultWarn = "3.0";
		defaults.setDefault("RZ_CHECK_HE_MAL_DIFF_WARNLEVEL", defaultWarn);
	}
	
	@Override
	protected void start(MicsConfig config) {
		//  remove previous checks and add rz-he alarm monitor
		for (Iterator i = getChecks(false).iterator(); i.hasNext(); ) {
			final Event c = (Event) i.next();
			removeCheck(c);
		}

		if (MicsApp.getInstance().isRzPresent()) {
			alarmMonitor = new AlarmMonitor(this);
			addCheck(alarmMonitor);
		}
	}

	@Override
	public TabContent getTabContent() {
		// Created lazily and registered once. Until this has been called, listener is null, also
		// where readData() passes it to scheduleUpdate.
		if (listener == null) {
			listener = new HeliumStatusPanel(this);
			addListener(listener);
		}
		return listener;
	}

	@Override
	public void attachView() {
		HeliumStatusPanel.showHeliumLevelPlot(this);
	}

	@Override
	public void readData() {
		// Cleared first, so a failed command from an earlier call does not outlive this cycle.
		commError = false;
	
		if (jacManager == null) {
			MicsSupport.log("error: jacCommunicationManager is null");
			return;
		}

		// The time write acts as a connection probe: if it fails, commError stays true and every
		// read below is skipped for this cycle.
		try {
			jacManager.writeTimeInfo();
		} catch (Exception e) {
			commError = true;
			MicsSupport.log("RZ_HE: cannot set timezone/time to jac: " + e.getMessage());
			if (shouldReportError()) {
				reportError("RZ_HE: JAC/CMU Communication Error",
					"cannot write timezone/time to jac: " + e.getMessage());
			}
		}

		if (!commError) {
			try {
				if (!consistencyChecked) {
					// Read once, on the first cycle that reaches this point, so changing the
					// property later has no effect here until consistencyChecked is reset.
					final boolean checkConsistency = mics.getProperty("RZ_CHECK_HE_MAL_CONSISTENCY", "true").equalsIgnoreCase("true");
					jacManager.scheduleUpdate(this, listener, true, checkConsistency);
					consistencyChecked = true;
				}
	
				final RzSnapshot rzState = jacManager.readRzState();
				this.systemState = rzState.systemState;
				this.heState = rzState.heState;
				this.rsState = rzState.rsState;
				// helium level
				final HeLevelReading heLevelReading = jacManager.readHeLevel();
				this.measurementStatus = heLevelReading.getStatus();
				this.heLevel = heLevelReading.value();
				this.heLevelTime = heLevelReading.timestamp();
				// append to log if value has a significant change
				if (isSignificantHeLevelChange(heLevelLog.getLast(), heLevelReading)) {
					MicsSupport.debugLog("# significant change in heLevel. storing "+heLevelLog.formatLine(heLevelReading));
					heLevelLog.append(heLevelReading);
				}
	
				// cmu he pressure
				final PressureReading cmuPressureReading = jacManager.readHePressure();
				this.cmuPressureState = cmuPressureReading.getSensorState();
				this.cmuPressure = cmuPressureReading.value();
				// append to log if value has a significant change
				if (isSignificantCmuPressureChange(cmuPressureLog.getLatest(), cmuPressureReading)) {
					MicsSupport.debugLog("# significant change in cmu he pressure. storing "+cmuPressureLog.formatEntry(cmuPressureReading));
					cmuPressureLog.append(cmuPressureReading);
				}
	
				// cmu compressor
				final SensorReading cmuCompressorReading = jacManager.readCompressorRzState();
				this.cmuTempState = cmuCompressorReading.getHighState();
				this.rsTempState = cmuCompressorReading.getLowState();
				this.sweepMode = cmuCompressorReading.isFlagged();
				this.cmuTemp = cmuCompressorReading.getHighLimit();
				this.rsTemp = cmuCompressorReading.getLowLimit();
				this.compressorOk = cmuCompressorReading.isEnabled();
				this.heaterState = cmuCompressorReading.getThresholdState();
				this.rsPowerLevel = cmuCompressorReading.getThreshold();
	
				// append compressor-readout
				if (isSignificantCompressorChange(isDeviceReady(), isDeviceConnected(), compressorLog.getLastEntry(), cmuCompressorReading)) {
					MicsSupport.debugLog("# significant change in cmuCompressor. storing "+compressorLog.formatEntry(cmuCompressorReading));
					compressorLog.addEntry(cmuCompressorReading);
				}
	
				//  get compressor limits
				compressorValueA = jacManager.getCompressorTempMax();
				compressorValueB = jacManager.getCompressorFlowMin();
				compressorLimit = jacManager.getCompressorRoomTempMin();
				heaterLimit = jacManager.getCompressorRoomTempMax();
	
				// heater power
				final HeaterPowerValue heaterPowerReading = jacManager.readRzHeaterPower();
				this.heaterPower = heaterPowerReading.getPower();
	
				// append to log if value has a significant change
				if (isSignificantHeaterPowerChange(heaterPowerLog.getLast(), heaterPowerReading)) {
					MicsSupport.debugLog("# significant change in heaterPower. storing "+heaterPowerLog.formatLine(heaterPowerReading));
					heaterPowerLog.append(heaterPowerReading);
				}
	
				// get heater power limits
				heaterPowerA = jacManager.getHeaterPowerMin();
				heaterPowerB = jacManager.getHeaterPowerMax();
	
				// sensors
				final SystemStatus status = jacManager.readIoStatus();
				// Each fault flag is the inverse of the matching availability flag in the IO
				// status.
				this.sensorAFault = (!status.ioBoardAvailable);
				this.sensorBFault = (!status.ccaAvailable);
				this.sensorCFault = (!status.bsmsAvailable);
				this.heRate = jacManager.getHePressureMin();
				this.heRateLimit = jacManager.getHePressureMax();
	
				// alarm status
				final List messages = jacManager.readRzHeErrors();
				MicsSupport.debugLog(messages.size() + " error messages from rz_he");
				// Runs before the messages are raised, with the full list as returned by
				// readRzHeErrors().
				JacServiceTool.writeMessageHashes(messages, messageHashes, hashFile);
				boolean success = true;
				for (Iterator i = messages.iterator(); i.hasNext(); ) {
					final ErrorMessage message = (ErrorMessage) i.next();
					// Every message is tried even after one fails, and the success flag only
					// records that at least one raise returned false.
					if (!alarmMonitor.raise("RZ_HE: " + message.title, message.text + " (" + message.code + ")", true, false, message.timestamp)) {
						success = false;
					}
				}
				
				lastMeasurementTime = System.currentTimeMillis();
				
				// at least one message could not be raised
				if (!success) {
					// Sent once per cycle however many raises failed, and after
					// lastMeasurementTime is stamped.
					jacManager.sendCmuMailFailure();
				}
				
			} catch (ProxyException e) {
				commError = true;
				MicsSupport.debugLog("RZ_HE: jac/cmu measurement failed: " + e.getMessage());
				if (shouldReportError()) {
					reportError("RZ_HE: JAC/CMU HE measurement failed", e.getMessage());
				}
			}
			// Reached only when both the time write and all reads succeeded, which re-arms error
			// reporting.
			if (!commError) {
				   errorReported = false;
			}
		}		
		// Runs after both failed and successful cycles, so listeners can show the commError state.
		// It does not run when jacManager is null.
		notifyListeners();
	}

	/**
	 * Returns true only on the first call after errorReported was cleared, then false until
	 * readData() clears it again.
	 */
	boolean shouldReportError() {
		if (errorReported) {
			return false;
		} else {
			errorReported = true;
			return true;
		}
	}

	public long getLastMeasurementTime() {
		return lastMeasurementTime;
	}

	public String getLastMeasurementTimeText() {
		// Formats lastMeasurementTime, so it reflects the last fully successful cycle rather than
		// the last attempt.
		return MicsSupport.minuteDateTimeFormat.get().format(Long.valueOf(lastMeasurementTime));
	}

	public boolean isCommError() {
		return commError;
	}

	public boolean isSensorAFault() {
		return sensorAFault;
	}

	public boolean isSensorBFault() {
		return sensorBFault;
	}

	public boolean isSensorCFault() {
		return sensorCFault;
	}

	public MeasurementStatus getMeasurementStatus() {
		return measurementStatus;
	}

	public CmuPublicDefinitions.SensorState getCmuPressureState() {
		return cmuPressureState;
	}

	public double getCmuPressure() {
		return cmuPressure;
	}

	public CmuPublicDefinitions.SensorState getCmuTempState() {
		return cmuTempState;
	}

	public double getCmuTemp() {
		return cmuTemp;
	}

	/**
	 * The list getters delegate to the logs on each call instead of returning values cached by
	 * readData().
	 */
	public List getCompressorLogA() {
		return compressorLog.getWaterTemperaturePoints();
	}

	public boolean isCompressorOk() {
		return compressorOk;
	}

	public CmuPublicDefinitions.SensorState getHeaterState() {
		return heaterState;
	}

	public double getRsPowerLevel() {
		return rsPowerLevel;
	}

	public List getCompressorLogB() {
		return compressorLog.getRoomTemperaturePoints();
	}

	public double getHeaterLimit() {
		return heaterLimit;
	}

	public double getCompressorLimit() {
		return compressorLimit;
	}

	public double getRsTemp() {
		return rsTemp;
	}

	public CmuPublicDefinitions.SensorState getRsTempState() {
		return rsTempState;
	}

	public List getCompressorHistory() {
		return compressorLog.getWaterFlowPoints();
	}

	public double getCompressorValueA() {
		return compressorValueA;
	}

	public double getCompressorValueB() {
		return compressorValueB;
	}

	/**
	 * Asks the JAC service on each call rather than returning a cached value.
	 */
	public boolean isDeviceReady() {
		return jacManager.isWaterCooled();
	}

	public boolean isDeviceConnected() {
		return jacManager.isAirCooled();
	}

	public double getHeaterPower() {
		return heaterPower;
	}
	
	public double getHeaterPowerA() {
		return heaterPowerA;
	}

	public double getHeaterPowerB() {
		return heaterPowerB;
	}
	
	public List getHeaterPowerHistory() {
		return heaterPowerLog.getDataPoints();
	}

	public boolean isSweepMode() {
		return sweepMode;
	}

	public List getMeasurementHistory() {
		// Returns a copy under the same lock onLogEntry uses.
		synchronized (measurementHistory) {
			return new ArrayList(measurementHistory);
		}
	}

	///////////////////////////////////////////////////////////////////////////////////////////
	//                                                                                       //
	//                    implementation of HeliumMonitor interface                          //
	//                                                                                       //
	///////////////////////////////////////////////////////////////////////////////////////////

	@Override
	public double getMinLevel() {
		// Read from the BIS data on every call, not cached.
		return MicsApp.getInstance().getBisData().grphelium.minLevelOp.val();
	}

	public double getHeRate() {
		return heRate;
	}

	public double getHeRateLimit() {
		return heRateLimit;
	}

	public CmuPublicDefinitions.RzSystemState getSystemState() {
		return systemState;
	}

	public CmuPublicDefinitions.RzHeState getHeState() {
		return heState;
	}

	public CmuPublicDefinitions.RzRsState getRsState() {
		return rsState;
	}

	public List getCmuPressureHistory() {
		return cmuPressureLog.getValidSamples();
	}
	
	@Override
	public Measurement getLastMeasurement() {
		// Returns null after a communication failure or when the last level read did not succeed,
		// so callers never get a stale or failed value as a measurement.
		if (commError) return null;
		if (measurementStatus != MeasurementStatus.MEASUREMENT_SUCCEEDED) return null;
		return new Measurement(heLevelTime, heLevel);
	}

	@Override
	public HeliumRefill getRefillEstimate() {
		final Measurement m = getLastMeasurement();
	  	if (m != null) {
	  		final BisData bis = MicsApp.getInstance().getBisData();
	  		// The level from the measurement is turned into a volume through the BIS helium-sensor
	  		// data.
	  		final double currentVolume = bis.grphesensor.getHeVolume(m.value());
	  		double totalVolume;
			double requiredVolume;
			// With special cooling, totalVolume is the volume between 100% and the configured
			// minimum level, and requiredVolume is what is missing to reach 100%. Otherwise
			// totalVolume is the configured refill volume, and requiredVolume is the configured
			// tank volume minus the current volume.
			if (MicsApp.getInstance().isSpecialCooling()) {
				final double fullVolume = bis.grphesensor.getHeVolume(100);
				totalVolume = fullVolume - bis.grphesensor.getHeVolume(bis.grphelium.minLevelOp.val());
				requiredVolume = fullVolume - currentVolume;
			} else {
				final double tankVolume = bis.grphelium.totalVolume.val();
				totalVolume = bis.grphelium.refillVolume.val();
				requiredVolume = tankVolume - currentVolume;
			}
			return new HeliumRefill(-1, null, totalVolume, requiredVolume);
	  	}
		// Without a valid measurement both volumes are null.
		return new HeliumRefill(-1, null, null, null);
	}

	@Override
	public boolean isTooOld(Measurement m) {
		// Measurements never count as too old here, because getLastMeasurement() already returns
		// null after a failed cycle.
		return false;
	}

	@Override
	public boolean isLogEnabled() {
		return true;
	}

	public List getLevelLogHistory() {
		return heLevelLog.getDataPoints();
	}

	@Override
	public void onLogEntry(LogEntry entry)
	{
		// The superclass handling runs before the history is trimmed.
		super.onLogEntry(entry);
		synchronized (measurementHistory) {
			// Trims to two entries before adding, so the list never holds more than three. With
			// [a,b,c] and new d, a is dropped and the result is [b,c,d].
			while (measurementHistory.size() >= 3) {
				measurementHistory.remove(0);
			}
			measurementHistory.add(entry);
		}
	}

	@Override
	public EventCategory getCategory()
	{
		return EventCategory.RZ_HE;
	}
	
	/////////////////////////////////////////////////////////////////////////////////////////
	//                                logging logic                                        //
	/////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * most complex filter.
	 * 
	 * @return true, if we have to append to the log file
	 */
	protected static boolean isSignificantCompressorChange(boolean rzReadyLast, boolean rzConnectedLast, SensorReading lastOk,
	                                                       SensorReading current) {
		// With nothing logged yet, the first reading is always stored.
		if (lastOk == null) {
			return true;
		}

		final double sensorValueDelta = 1.0;
		final int rsPowerDelta = 1;
		final int hours = 1;
		
		final boolean cmuStateOk = (current.getHighState() == CmuPublicDefinitions.SensorState.OK);
		final boolean rsStateOk = (current.getLowState() == CmuPublicDefinitions.SensorState.OK);						
		final boolean hsStateOk = (current.getThresholdState() == CmuPublicDefinitions.SensorState.OK);

		final boolean stateFlagChange = lastOk.isFlagged() != current.isFlagged();
		// Milliseconds are converted to hours, so an elapsed time of 3,600,000 ms gives 1.0 and is
		// enough on its own to log.
		final boolean maxPeriodPassed = ((current.getTimestamp()-lastOk.getTimestamp())/1000.0/60.0/60.0) >= hours;

		// Value changes count only while the current state is OK. The high value needs a change of
		// more than 4.0, while the low value and the threshold need more than 1. For example, a
		// high value going from 20.0 to 23.5 is a 3.5 change, which is not enough.
		final boolean cmuTempValueChange = (cmuStateOk ? (Math.abs(lastOk.getHighLimit() - current.getHighLimit()) > 4.0) : false);
		final boolean rsTempValueChange = (rsStateOk ? (Math.abs(lastOk.getLowLimit() - current.getLowLimit()) > sensorValueDelta) : false);
		final boolean cmuHsValueChange = (hsStateOk ? (Math.abs(lastOk.getThreshold() - current.getThreshold()) > rsPowerDelta) : false);
														
		// State changes are compared through their numeric value and count even when the new state
		// is not OK.
		final boolean cmuTempStateChange = (lastOk.getHighState().value != current.getHighState().value);
		final boolean rsTempStateChange = (lastOk.getLowState().value != current.getLowState().value);
		final boolean cmuHsStateChange = (lastOk.getThresholdState().value != current.getThresholdState().value);
		
		boolean retval;
		
		// Three cases: when ready, the high and low values and states are checked. Otherwise, when
		// connected, only the threshold and its state are checked. Otherwise only the flag change
		// and the hourly rule apply.
		if (rzReadyLast) {
			retval = (stateFlagChange || cmuTempValueChange || rsTempValueChange
					|| cmuTempStateChange || rsTempStateChange || maxPeriodPassed);
		}
		else if (rzConnectedLast) {
			retval = (stateFlagChange || cmuHsValueChange || cmuHsStateChange || maxPeriodPassed);
		}
		else {
			retval = (stateFlagChange || maxPeriodPassed);
		}
				
		return retval;
	}

	protected static boolean isSignificantCmuPressureChange(PressureReading last, PressureReading current) {
		if (last == null) return true;

		final double VALUE_EPSILON = 1;
		final int HOURS = 1;
		final boolean ok = current.getSensorState() == CmuPublicDefinitions.SensorState.OK;
		// value
		final boolean valueChange = (ok ? Math.abs(last.value() - current.value()) > VALUE_EPSILON : false);
		// state
		final boolean stateChange = last.getSensorState().value != current.getSensorState().value;
		// time
		final boolean initialPosition = ((current.timestamp()-last.timestamp())/1000.0/60.0/60.0) >= HOURS;
		return (valueChange || stateChange || initialPosition);
	}

	protected static boolean isSignificantHeaterPowerChange(HeaterPowerValue last, HeaterPowerValue current) {
		if (last == null) return true;

		// There is no state check for heater power, so only a change of more than 10 or an hour
		// passing logs. For example, 50 to 61 logs and 50 to 58 does not.
		final double VALUE_EPSILON = 10;
		final int HOURS = 1;
		// value
		final boolean valueChange = Math.abs(last.getPower() - current.getPower()) > VALUE_EPSILON;
		// time
		final boolean initialPosition = ((current.getTimestamp()-last.getTimestamp())/1000.0/60.0/60.0) >= HOURS;
		return (valueChange || initialPosition);
	}

	protected static boolean isSignificantHeLevelChange(HeLevelReading last, HeLevelReading current) {
		if (last == null) return true;

		final double VALUE_EPSILON = 0.5;
		final int HOURS = 1;

		final boolean ok = current.getStatus() == MeasurementStatus.MEASUREMENT_SUCCEEDED;
		// value
		final boolean valueChange = ok ? Math.abs(last.value() - current.value()) > VALUE_EPSILON : false;
		// state
		final boolean stateChange = last.getStatus().getCode() != current.getStatus().getCode();
		// time
		final boolean initialPosition = ((current.timestamp()-last.timestamp())/1000.0/60.0/60.0) >= HOURS;
		return (valueChange || stateChange || initialPosition);
	}
	
	@Override
	public void onRefresh() {
		// Always requests the consistency check, regardless of RZ_CHECK_HE_MAL_CONSISTENCY, and
		// stops readData() from scheduling again.
		jacManager.scheduleUpdate(this, listener, true, true);
		consistencyChecked = true;
	}

	@Override
	public void onError(String message) {
		// Errors reported by the JAC service are only debug-logged here and do not set commError.
		MicsSupport.debugLog("RZ_HE: JAC Corba Communication Error: " + message);
	}
}
