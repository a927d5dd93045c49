package bch.mics.monitoringunits.bnl;

import bch.mics.MicsSupport;
import bch.mics.app.MicsApp;
import bch.mics.config.ConfigException;
import bch.mics.config.MicsConfig;
import bch.mics.ui.TabContent;
import bch.mics.net.ProxyException;
import bch.mics.monitoringunits.log.PressureReading;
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
import bch.mics.monitoringunits.bnl.alarm.AlarmHandler;
import bch.mics.monitoringunits.log.CompressorLog;
import bch.mics.monitoringunits.log.CoolerTemperatureLog;
import bch.mics.monitoringunits.log.HeaterPowerLog;
import bch.mics.monitoringunits.log.HeaterPowerValue;
import bch.mics.monitoringunits.log.N2LevelLog;
import bch.mics.monitoringunits.log.OperationEntry;
import bch.mics.monitoringunits.log.OperationLog;
import bch.mics.monitoringunits.log.PressureLog;
import bch.mics.monitoringunits.log.PressureReading;
import bch.mics.monitoringunits.bsnl.ui.NitrogenLiquefierPanel;
import bch.mics.monitoringunits.helium.HeliumMonitoringUnit;
import bch.mics.monitoringunits.nitrogen.NitrogenLevelReader;
import bch.mics.monitoringunits.nitrogen.NitrogenMonitoringUnit;
import bch.mics.monitoringunits.nitrogen.model.NitrogenEntry;
import bch.mics.monitoringunits.service.ServiceUnit;
import bch.utility.io.FileUtils;

import ch.bruker.cmu.config.CmuPublicDefinitions.BnlSystemCommand;
import ch.bruker.cmu.config.CmuPublicDefinitions.BnlSystemState;
import ch.bruker.cmu.config.CmuPublicDefinitions.HeLevelState;
import ch.bruker.cmu.config.CmuPublicDefinitions.SensorState;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class BnlMonitoringUnit extends NitrogenMonitoringUnit implements JacStateListener {

	private NitrogenLiquefierPanel cmuManager = null;
	private final HeliumMonitoringUnit unitManager;

	private JacConnection jacManager;

	private boolean errorReported = false;

	private Event alarmHandler;

	private BnlSystemState bnlState = null;

	private long lastUpdateTime = -1;
	private boolean communicationError = false;
	private boolean systemReady = false;
	private boolean systemWarning = false;

	private boolean startSent = false;

	private SensorState n2LevelState = null;
	/**
	 * The -1 and Integer.MAX_VALUE initial values remain until the first successful readData pass
	 * overwrites them.
	 */
	private double n2LevelValue = -1;

	private double bsmsLevel = -1;

	private SensorState cmuPressureState = null;
	private double cmuPressureValue = -1;

	private double auxLevel = -1;
	private double auxValue = -1;
	
	private SensorState pt100State = null;
	private double pt100Value = -1;

	private double compressorPressure = -1;
	private double compressorTemp = -1;

	private double flowA = Integer.MAX_VALUE;
	private double flowB = -1;

	private SensorState compressorStateA = null;
	private double compressorValueB = -1;
	private SensorState compressorStateC = null;
	private double compressorValueD = -1;
	
	private boolean compressorFlag = true;
	
	private double heaterPowerA = -1;
	private double heaterPowerB = Integer.MAX_VALUE;

	private double compressorTempValue = -1;
	private SensorState compressorStateD = null;

	private double heaterPower = -1;
	private boolean heaterActive = false;

	private final List recentMessages = new ArrayList();

	private final Set messageHashes = new TreeSet();
	private final File hashFile;

	private N2LevelLog n2LevelLog = null;
	private PressureLog cmuN2PressureLog = null;
	private CoolerTemperatureLog pt100Log = null;

	private OperationLog operationLog = null;
	private CompressorLog compressorLog = null;

	private HeaterPowerLog heaterPowerLog = null;

	public BnlMonitoringUnit(final HeliumMonitoringUnit unitManager, final MicsConfig config, final File configFileDir)
			throws ConfigException {
		super("BNL", config, configFileDir, true);
		this.unitManager = unitManager;

		n2LevelLog = N2LevelLog.readLog(new File(configFileDir, "logs/bnl/n2level.log"),
				5000);
		cmuN2PressureLog = PressureLog.load(new File(configFileDir, "logs/bnl/cmu_n2pressure.log"),
				5000);
		pt100Log = CoolerTemperatureLog.loadLog(new File(configFileDir, "logs/bnl/cmu_pt100temperature.log"),
				5000);
		operationLog = OperationLog.load(new File(configFileDir, "logs/bnl/bnloperation.log"),
				5000);
		compressorLog = CompressorLog.loadLog(new File(configFileDir, "logs/bnl/compressor.log"),
				5000);

		heaterPowerLog = HeaterPowerLog.readLog(new File(configFileDir, "logs/bnl/heaterpower.log"),
				5000);

		// Keeps the last three BNL events, oldest first. For a list [a,b,c,d,e] the loop inserts
		// e, then d, then c at the front, giving [c,d,e]. With fewer than three entries the
		// negative indices are skipped.
		final List msgList = MonitorManager.getInstance().getEventLog().getLastEntries(EventCategory.BNL, 3);
		for (int i = 0; i < 3; i++) {
			final int index = msgList.size() - 1 - i;
			if (index >= 0) {
				recentMessages.add(0, msgList.get(index));
			}
		}

		hashFile = new File(configFileDir, "logs/bnl/msghash.dat");
		loadMessageHashes(hashFile);
	}

	@Override
	public boolean isSupported() {
		return false;
	}

	/**
	 * A missing file leaves the set empty. Blank lines are ignored and unparsable lines are logged
	 * and skipped. If reading fails, nothing from the file is added. Duplicates collapse because a
	 * set is used.
	 */
	private void loadMessageHashes(final File hashFile) {
		if (!hashFile.exists()) {
			return;
		}
		try {
			final List lines = FileUtils.readLines(hashFile);
			for (final Iterator it = lines.iterator(); it.hasNext();) {
				final String line = (String) it.next();
				if ((line == null) || (line.trim().length() == 0))
					continue;
				int hashCode = -1;
				try {
					hashCode = Integer.parseInt(line);
					messageHashes.add(Integer.valueOf(hashCode));
				} catch (final Exception e) {
					MicsSupport.log("invalid hash in file: " + hashFile + ": " + line);
				}
			}
			MicsSupport.debugLog("jac message hashes read from file: " + messageHashes);
		} catch (final IOException e) {
			MicsSupport.log("Error reading jac message hash file: " + hashFile + ": " + e.getMessage());
		}
	}

	@Override
	protected NitrogenLevelReader createLevelReader() {
		jacManager = MonitorManager.getInstance().getJacService();
		jacManager.addListener(this);
		return null;
	}

	/**
	 * Refuses to start only when the pressure sensor reports OK and its value is at or below the
	 * cooldown start limit. While no reading has arrived yet (state null) or the sensor is not OK,
	 * the check is skipped and RUN is sent.
	 */
	public void startBnl() throws IOException {
		try {
			if ((cmuPressureState == SensorState.OK) && (cmuPressureValue <= jacManager.getN2PressureCooldownStart())) {
				throw new IllegalStateException("Pressure is below required limit of "
						+ MicsSupport.integerFormat.get().format(jacManager.getN2PressureCooldownStart()) + " mBar");
			}

			MicsSupport.debugLog("starting CMU/BNL...");
			jacManager.sendBnlCommand(BnlSystemCommand.RUN);
			operationLog.append(new OperationEntry(System.currentTimeMillis(), BnlSystemCommand.RUN.value,
					"BNL/JAC start command sent"));
		} catch (final IllegalStateException e) {
			throw e;
		} catch (final Exception e) {
			communicationError = true;
			throw new IOException(e);
		}
	}

	/**
	 * Unlike startBnl, stopping has no pressure precondition.
	 */
	public void stopBnl() throws IOException {
		try {
			MicsSupport.debugLog("stopping CMU/BNL...");
			jacManager.sendBnlCommand(BnlSystemCommand.STOP);
			operationLog.append(new OperationEntry(System.currentTimeMillis(), BnlSystemCommand.STOP.value,
					"BNL/JAC stop command sent"));
		} catch (final Exception e) {
			communicationError = true;
			throw new IOException(e);
		}
	}

	@Override
	public double getFactor() {
		return 0.008333333333333333;
	}

	@Override
	protected void onConfigure(final MicsConfig config) {
		super.onConfigure(config);
	}

	@Override
	protected void addMeasurementUnits(final MicsConfig config) {
		super.addMeasurementUnits(config);

		final List allChecks = getChecks(false);
		for (final Iterator it = allChecks.iterator(); it.hasNext();) {
			final Event event = (Event) it.next();
			removeCheck(event);
		}

		if (MicsApp.getInstance().isBnlPresent()) {
			alarmHandler = new AlarmHandler(this);
			addCheck(alarmHandler);
		}
	}

	@Override
	public TabContent getStatusView() {
		// The panel is built once on first request. Until then cmuManager is null, including when
		// readData first schedules updates.
		if (cmuManager == null) {
			cmuManager = new NitrogenLiquefierPanel(this,
					(ServiceUnit) MonitorManager.getInstance().findUnit(ServiceUnit.class));
			addListener(cmuManager);
		}
		return cmuManager;
	}

	@Override
	public void refresh() {
		NitrogenLiquefierPanel.updateNitrogenLevelChart(this);
	}

	@Override
	public void readData() {
		communicationError = false;

		if (jacManager == null) {
			MicsSupport.log("error: jacCommunicationManager is null");
			return;
		}

		// writing the timezone/time to the JAC
		try {
			jacManager.writeTimeInfo();
		} catch (final Exception e) {
			communicationError = true;
			MicsSupport.log("BNL: cannot set timezone/time to jac: " + e.getMessage());
			if (shouldReportError()) {
				sendErrorNotification("BNL: JAC/CMU Communication Error",
						"cannot write timezone/time to jac: " + e.getMessage());
			}
		}

		// writing the bsms data
		if (!communicationError) {
			try {
				final HeLevelState heLevelState = JacServiceTool.toHeLevelState(unitManager,
						MicsApp.getInstance().getBisData());
				jacManager.writeHeLevelState(heLevelState);
				MicsSupport.debugLog("bsms param to jac written successfully");
			} catch (final Exception e) {
				communicationError = true;
				MicsSupport.log("BNL: cannot write bsms data to jac: " + e.getMessage());
				if (shouldReportError()) {
					sendErrorNotification("BNL: JAC/CMU Communication Error", "cannot write bsms data to jac: " + e.getMessage());
				}
			}
		}

		if (!communicationError) {
			try {
				// The update schedule is registered only on the first pass that gets this far.
				// After that, onRefresh is the only place that registers it again.
				if (!startSent) {
					jacManager.scheduleUpdate(this, cmuManager, true, false);
					startSent = true;
				}

				bnlState = jacManager.readBnlSystemState();

				final PressureReading n2Level = jacManager.readN2Level();
				n2LevelState = n2Level.getSensorState();
				n2LevelValue = n2Level.value();

				if (isN2LevelChanged(n2LevelLog.getLast(), n2Level)) {
					MicsSupport.debugLog("# significant change in n2Level. storing " + n2LevelLog.formatLine(n2Level));
					n2LevelLog.append(n2Level);
				}

				final PressureReading cmuPressure = jacManager.readN2Pressure();
				cmuPressureState = cmuPressure.getSensorState();
				cmuPressureValue = cmuPressure.value();

				if (isCmuPressureChanged(cmuN2PressureLog.getLatest(), cmuPressure)) {
					MicsSupport.debugLog("# significant change in cmu n2 pressure. storing "
							+ cmuN2PressureLog.formatEntry(cmuPressure));
					cmuN2PressureLog.append(cmuPressure);
				}

				final CmuPt100Temperature pt100 = jacManager.readPt100Temperature();
				pt100State = pt100.getSensorState();
				pt100Value = pt100.getTemperature();

				if (isPt100Changed(pt100Log.getLastEntry(), pt100)) {
					MicsSupport.debugLog("# significant change in cmu pt100 temperature. storing "
							+ pt100Log.formatEntry(pt100));
					pt100Log.addEntry(pt100);
				}

				compressorPressure = jacManager.getPt100TempMin();
				compressorTemp = jacManager.getPt100TempMax();

				final SensorReading compressor = jacManager.readCompressorBnlState();
				compressorStateA = compressor.getHighState();
				compressorStateC = compressor.getLowState();
				heaterActive = compressor.isFlagged();

				compressorValueB = compressor.getHighLimit();
				compressorValueD = compressor.getLowLimit();

				compressorFlag = compressor.isEnabled();

				compressorStateD = compressor.getThresholdState();
				compressorTempValue = compressor.getThreshold();

				if (isCompressorChanged(isJacRunning(), isJacPaused(),
						compressorLog.getLastEntry(), compressor)) {
					MicsSupport.debugLog("# significant change in cmuCompressor. storing "
							+ compressorLog.formatEntry(compressor));
					compressorLog.addEntry(compressor);
				}

				flowA = jacManager.getCompressorTempMax();
				flowB = jacManager.getCompressorFlowMin();

				heaterPowerA = jacManager.getCompressorRoomTempMin();
				heaterPowerB = jacManager.getCompressorRoomTempMax();

				final HeaterPowerValue heaterPowerValue = jacManager.readCmuHeaterPower();
				heaterPower = heaterPowerValue.getPower();
				if (isHeaterPowerChanged(heaterPowerLog.getLast(), heaterPowerValue)) {
					MicsSupport
							.debugLog("# significant change in heaterPower. storing "
									+ heaterPowerLog.formatLine(heaterPowerValue));

					heaterPowerLog.append(heaterPowerValue);
				}

				final SystemStatus status = jacManager.readIoStatus();
				systemReady = !status.ioBoardAvailable;
				systemWarning = !status.ccaAvailable;

				bsmsLevel = jacManager.getN2LevelMin();
				auxLevel = jacManager.getN2PressureMin();
				auxValue = jacManager.getN2PressureMax();

				final List errors = jacManager.readBnlErrors();

				MicsSupport.debugLog(errors.size() + " error messages from bnl");

				// Hashes are written from the full error list before any of the messages is
				// reported.
				JacServiceTool.writeMessageHashes(errors, messageHashes, hashFile);

				// cleared as soon as one message could not be reported
				boolean alarmsActive = true;
				for (final Iterator iterator = errors.iterator(); iterator.hasNext();) {
					final ErrorMessage error = (ErrorMessage) iterator.next();
					if (!alarmHandler.report("BNL: " + error.title, error.text
							+ " (" + error.code + ")", true, false, error.timestamp)) {
						alarmsActive = false;
					}
				}

				// Set only when every read in this pass succeeded, so it stays -1 until the first
				// complete pass.
				lastUpdateTime = System.currentTimeMillis();

				if (!alarmsActive) {
					jacManager.sendCmuMailFailure();
				}

			} catch (final ProxyException e) {
				communicationError = true;
				MicsSupport.debugLog("BNL: jac/cmu measurement failed: " + e.getMessage());
				if (shouldReportError()) {
					sendErrorNotification("BNL: JAC/CMU measurement failed", e.getMessage());
				}
			}

			// The one-shot error notification is re-armed only after a pass with no communication
			// error, so a streak of failures sends a single notification.
			if (!communicationError) {
				errorReported = false;
			}
		}

		notifyListeners();
	}

	/**
	 * Returns true once per failure streak and false afterwards, until readData clears
	 * errorReported.
	 */
	private boolean shouldReportError() {
		if (errorReported) {
			return false;
		}
		errorReported = true;
		return true;
	}

	public long getLastUpdateTime() {
		return lastUpdateTime;
	}

	public String getLastUpdateString() {
		return MicsSupport.minuteDateTimeFormat.get().format(Long.valueOf(lastUpdateTime));
	}

	public boolean isCommunicationError() {
		return communicationError;
	}

	public boolean isSystemReady() {
		return systemReady;
	}

	public boolean isSystemWarning() {
		return systemWarning;
	}

	public SensorState getN2LevelState() {
		return n2LevelState;
	}

	public SensorState getCmuPressureState() {
		return cmuPressureState;
	}

	public double getCmuPressureValue() {
		return cmuPressureValue;
	}

	public SensorState getPt100State() {
		return pt100State;
	}

	public double getPt100Value() {
		return pt100Value;
	}

	public SensorState getCompressorStateA() {
		return compressorStateA;
	}

	public double getCompressorValueB() {
		return compressorValueB;
	}

	public List getCompressorHighLog() {
		return compressorLog.getHighEntries();
	}

	public SensorState getCompressorStateD() {
		return compressorStateD;
	}

	public double getCompressorTempValue() {
		return compressorTempValue;
	}

	public List getCompressorThresholdLog() {
		return compressorLog.getThresholdEntries();
	}

	public double getHeaterPowerB() {
		return heaterPowerB;
	}

	public double getHeaterPowerA() {
		return heaterPowerA;
	}

	public double getCompressorValueD() {
		return compressorValueD;
	}

	public SensorState getCompressorStateC() {
		return compressorStateC;
	}

	public List getCompressorLowLog() {
		return compressorLog.getLowEntries();
	}

	public boolean isCompressorFlag() {
		return compressorFlag;
	}

	public double getFlowA() {
		return flowA;
	}

	public double getFlowB() {
		return flowB;
	}

	public boolean isJacRunning() {
		return jacManager.isWaterCooled();
	}

	public boolean isJacPaused() {
		return jacManager.isAirCooled();
	}

	public double getHeaterPower() {
		return heaterPower;
	}

	public List getHeaterPowerLog() {
		return heaterPowerLog.getEntries();
	}

	public boolean isHeaterActive() {
		return heaterActive;
	}

	/**
	 * Returns a copy taken under the lock, so callers never see the list being trimmed.
	 */
	public List getRecentMessages() {
		synchronized (recentMessages) {
			return new ArrayList(recentMessages);
		}
	}

	@Override
	public double getBsmsLevel() {
		return bsmsLevel;
	}

	@Override
	public Double getSecondaryValue() {
		return Double.valueOf(20.0);
	}

	@Override
	public boolean isAvailable() {
		return true;
	}

	@Override
	public String getStatusText() {
		return "BNL";
	}

	public double getAuxLevel() {
		return auxLevel;
	}

	public double getAuxValue() {
		return auxValue;
	}

	public double getCompressorPressure() {
		return compressorPressure;
	}

	public double getCompressorTemp() {
		return compressorTemp;
	}

	public BnlSystemState getBnlState() {
		return bnlState;
	}

	public List getPt100Log() {
		return pt100Log.getEntries();
	}

	public List getCmuPressureLog() {
		return cmuN2PressureLog.getEntries();
	}

	@Override
	public NitrogenEntry getLatestLevel() {
		if (!communicationError && (n2LevelState == SensorState.OK)) {
			return new NitrogenEntry(n2LevelValue, lastUpdateTime, false);
		}
		return null;
	}

	@Override
	public List getLevelList() {
		return new ArrayList(n2LevelLog.getEntries());
	}

	@Override
	public List getRecentLevels() {
		return n2LevelLog.getRecentEntries();
	}

	@Override
	public void isMeasurementTooOld(final LogEntry message) {
		super.isMeasurementTooOld(message);

		synchronized (recentMessages) {
			while (recentMessages.size() >= 3) {
				recentMessages.remove(0);
			}
			recentMessages.add(message);
		}
	}

	@Override
	public EventCategory getUnitType() {
		return EventCategory.BNL;
	}

	// which values count depends on whether the machine is running or paused;
	// an entry is stored at least once per hour
	protected static boolean isCompressorChanged(final boolean machineOnOff, final boolean showStates,
			final SensorReading oldEntry, final SensorReading newEntry) {
		if (oldEntry == null) {
			return true;
		}
		final boolean isHighOk = newEntry.getHighState() == SensorState.OK;
		final boolean isLowOk = newEntry.getLowState() == SensorState.OK;
		final boolean isThresholdOk = newEntry.getThresholdState() == SensorState.OK;
		final boolean machineOnOffChanged = (oldEntry.isFlagged() != newEntry.isFlagged());
		// The millisecond difference divided down to hours: 3,600,000 ms gives 1.0 and forces a
		// stored entry. 3,599,999 ms does not.
		final boolean isHourElapsed = (newEntry.getTimestamp() - oldEntry.getTimestamp()) / 1000.0 / 60.0 / 60.0 >= 1.0;
		final boolean highValueChanged = (isHighOk && (Math.abs(oldEntry.getHighLimit()
				- newEntry.getHighLimit()) > 4.0));
		final boolean lowValueChanged = (isLowOk && (Math.abs(oldEntry.getLowLimit()
				- newEntry.getLowLimit()) > 1.0));
		final boolean thresholdValueChanged = (isThresholdOk && (Math.abs(oldEntry.getThreshold()
				- newEntry.getThreshold()) > 1.0));
		final boolean highStateChanged = oldEntry.getHighState().value != newEntry.getHighState().value;
		final boolean lowStateChanged = oldEntry.getLowState().value != newEntry.getLowState().value;
		final boolean thresholdStateChanged = oldEntry.getThresholdState().value != newEntry.getThresholdState().value;

		if (machineOnOff) {
			return machineOnOffChanged || highValueChanged || lowValueChanged || highStateChanged
					|| lowStateChanged || isHourElapsed;
		}
		if (showStates) {
			return machineOnOffChanged || thresholdValueChanged || thresholdStateChanged || isHourElapsed;
		}
		return machineOnOffChanged || isHourElapsed;
	}

	/**
	 * The first reading is always stored. A change of more than 1.0 counts only while the new
	 * state is OK. A state change or an hour since the last entry is always stored.
	 */
	protected static boolean isCmuPressureChanged(final PressureReading oldEntry, final PressureReading newEntry) {
		if (oldEntry == null) {
			return true;
		}
		final boolean isSensorModule = (newEntry.getSensorState() == SensorState.OK);
		final boolean isHourElapsed = (newEntry.timestamp() - oldEntry.timestamp()) / 1000.0 / 60.0 / 60.0 >= 1.0;
		final boolean isPressureChanged = isSensorModule && (Math.abs(oldEntry.value()
				- newEntry.value()) > 1.0);
		final boolean isStateChanged = oldEntry.getSensorState().value != newEntry.getSensorState().value;
		return isPressureChanged || isHourElapsed || isStateChanged;
	}

	/**
	 * The same rule as the pressure log, but with a 0.1 step, so 20.00 to 20.15 is stored.
	 */
	protected static boolean isPt100Changed(final CmuPt100Temperature oldEntry, final CmuPt100Temperature newEntry) {
		if (oldEntry == null) {
			return true;
		}
		final boolean isSensorModule = (newEntry.getSensorState() == SensorState.OK);
		final boolean isHourElapsed = (newEntry.getTimestamp() - oldEntry.getTimestamp()) / 1000.0 / 60.0 / 60.0 >= 1.0;
		final boolean isTemperatureChanged = isSensorModule && (Math.abs(oldEntry.getTemperature()
				- newEntry.getTemperature()) > 0.1);
		final boolean isStateChanged = oldEntry.getSensorState().value != newEntry.getSensorState().value;
		return isTemperatureChanged || isHourElapsed || isStateChanged;
	}

	/**
	 * There is no sensor state here, so any power change above 1.2 is stored. 5.0 to 6.2 is not
	 * stored, 5.0 to 6.3 is.
	 */
	protected static boolean isHeaterPowerChanged(final HeaterPowerValue oldEntry, final HeaterPowerValue newEntry) {
		if (oldEntry == null) {
			return true;
		}
		final boolean isHourElapsed = (newEntry.getTimestamp() - oldEntry.getTimestamp()) / 1000.0 / 60.0 / 60.0 >= 1.0;
		final boolean isHeaterChanged = Math.abs(oldEntry.getPower() - newEntry.getPower()) > 1.2;
		return isHeaterChanged || isHourElapsed;
	}

	/**
	 * The first reading is always stored. A level change of more than 1.0 counts only when the new
	 * state is OK. State changes and the hourly entry always count.
	 */
	protected static boolean isN2LevelChanged(final PressureReading oldEntry, final PressureReading newEntry) {
		if (oldEntry == null) {
			return true;
		}
		final boolean isSensorModule = newEntry.getSensorState() == SensorState.OK;
		final boolean onHourElapsed = (newEntry.timestamp() - oldEntry.timestamp()) / 1000.0 / 60.0 / 60.0 >= 1.0;
		final boolean isLevelChanged = isSensorModule && (Math.abs(oldEntry.value() - newEntry.value()) > 1.0);
		final boolean isStateChanged = oldEntry.getSensorState().value != newEntry.getSensorState().value;
		return isLevelChanged || onHourElapsed || isStateChanged;
	}

	@Override
	public void onRefresh() {
		jacManager.scheduleUpdate(this, cmuManager, true, false);
		startSent = true;
	}

	@Override
	public void onError(final String message) {
		MicsSupport.debugLog("BNL: JAC Corba Communication Error: " + message);
	}
}
