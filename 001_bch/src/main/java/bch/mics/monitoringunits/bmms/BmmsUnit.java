/*
 * Tracks the BMMS drift compensation regulator through the shared BSMS connection and keeps three
 * logs loaded at construction. readData fetches one BmmsData snapshot and caches its fields for
 * the getters. It appends a field regulation entry and a pumped voltages entry only when each
 * differs enough from the latest logged one, then notifies listeners such as the status panel. The
 * command methods send a request over the same connection and record it in the operation log;
 * setRegulationEnabled and prepareShutdown may also trigger an early read. readFailed and
 * errorReported are shared by reads and commands, so a run of read failures raises one
 * user-visible error.
 */
package bch.mics.monitoringunits.bmms;

import bch.mics.MicsConstants;
import bch.mics.MicsSupport;
import bch.mics.config.ConfigException;
import bch.mics.config.MicsConfig;
import bch.mics.bsms.BsmsCommunicationManager;
import bch.mics.bsms.CommandStatus;
import bch.mics.bsms.ConnectionListener;
import bch.mics.monitor.MonitorManager;
import bch.mics.event.EventCategory;
import bch.mics.monitoringunits.MonitoringUnit;
import bch.mics.monitoringunits.bmms.control.BmmsStatusPanel;
import bch.mics.monitoringunits.bmms.drift.BmmsData;
import bch.mics.monitoringunits.bmms.drift.DriftStatus;
import bch.mics.monitoringunits.bmms.log.BmmsCommand;
import bch.mics.monitoringunits.bmms.log.FieldRegulationLog;
import bch.mics.monitoringunits.bmms.log.FieldRegulationValue;
import bch.mics.monitoringunits.bmms.log.LogFile;
import bch.mics.monitoringunits.bmms.log.OperationLog;
import bch.mics.monitoringunits.bmms.log.OperationValue;
import bch.mics.monitoringunits.bmms.log.PumpedVoltagesValue;
import bch.mics.ui.TabContent;

import java.io.File;
import java.io.IOException;

public class BmmsUnit extends MonitoringUnit implements ConnectionListener{

	/**
	 * Created lazily by getTabContent and only when control is enabled; it stays null otherwise.
	 */
	private BmmsStatusPanel control = null;
	private BsmsCommunicationManager bsms;
	/**
	 * readFailed reflects the latest read or command outcome. errorReported stays true from the
	 * first reported read failure until a read succeeds.
	 */
	private boolean errorReported = false, readFailed = false;

	/** The current target field of the regulator. Indicates to what field the regulator will try to keep the magnetic field. */
	private int targetField = 0;

	/** The current regulation status of the regulator. */
	private CommandStatus regulationStatus = CommandStatus.BSMS_DEF_CMD_STATUS_OFF;

	/** The current lock status of the drift compensation hardware and whether the regulator is on. */
	private boolean locked = false, regulatorOn = false;;

	/** The current field in First Units */
	private int currentField = 0;

	/** The current drift status of the regulator. */
	private DriftStatus driftStatus = DriftStatus.BSMS_DEF_DRIFT_CMP_STATUS_OFF;

	/** The current pumped voltage A */
	private double pumpVoltageA = 0;

	/** The current pumped voltage B */
	private double pumpVoltageB = 0;

	/** The current pumped voltage C */
	private double pumpVoltageC = 0;

	/**
	 * Wall-clock time in milliseconds of the last read attempt that got past the address check, or
	 * -1 before any; readDataIfDue measures the next due time from it.
	 */
	private long lastReadTime=-1;
	/**
	 * Fixed at one hour; returned by getIntervalHours and used by readDataIfDue.
	 */
	private double refreshIntervalHours = 1;

	private OperationLog operationLog = null;
	private LogFile pumpedVoltagesLog = null;
	private FieldRegulationLog fieldRegulationLog = null;

	/**
	 * Decides whether getTabContent ever builds the status panel.
	 */
	private final boolean controlEnabled;

	/**
	 * Registers this unit with the connection shared through MonitorManager and loads the last
	 * 5000 lines of each log under logDirectory/logs/bmms. The loaders create missing files and
	 * report read errors by dialog instead of throwing.
	 */
	public BmmsUnit(MicsConfig config, File logDirectory, boolean controlEnabled) throws ConfigException {
		super("BMMS", config, logDirectory);
		this.controlEnabled=controlEnabled;
		bsms = MonitorManager.getInstance().getBsmsConnection();
		bsms.addListener(this);

		//initialize logs
		operationLog=OperationLog.load(new File(logDirectory, "logs/bmms/bmms_operation.log"), 5000);
		pumpedVoltagesLog=LogFile.load(new File(logDirectory, "logs/bmms/pumped_voltages.log"), 5000);
		fieldRegulationLog=FieldRegulationLog.load(new File(logDirectory, "logs/bmms/field_regulation.log"), 5000);
	}

	@Override
	public boolean needsBsms(){
		return true;
	}

	@Override
	public double getIntervalHours(){
		return refreshIntervalHours;
	}

	@Override
	protected void initialize(MicsConfig config){}

	@Override
	protected void start(MicsConfig config){}

	@Override
	public TabContent getTabContent() {
		// Without control the unit offers no tab and null is returned.
		if (controlEnabled){
			if (control == null) {
				// initialize panel, and add listener so it will be notified if anything changes.
				control = new BmmsStatusPanel(this);
				// As a listener, the panel is refreshed by the notifyListeners call at the end of
				// each readData.
				addListener(control);
			}
			return control;
		}
		return null;
	}

	/**
	 * Reads at once only when the next regular read is more than 30 seconds away; otherwise it
	 * just logs the remaining seconds. With the one hour interval, a last read 10 minutes ago
	 * gives (3,600,000 - 600,000) / 1000 = 3000 s, so it reads now. A last read 59 min 45 s ago
	 * gives 15 s, so it skips. Before any read, lastReadTime is -1, which makes the value
	 * negative, so it also skips.
	 */
	private void readDataIfDue() {
		Double refreshIntervalMillis=(getIntervalHours()*60*60*1000);
		long dueInSeconds=((lastReadTime+refreshIntervalMillis.longValue())-System.currentTimeMillis())/1000;
		if (dueInSeconds > 30){
			try{
				if (false){
					throw (IOException) null;
				}
				MicsSupport.debugLog("manual readData inititated");
				readData();
			}
			catch (IOException ex){
				MicsSupport.log("exception during manual call to readData() call: " + ex.getMessage());
			}
		}
		else{
			MicsSupport.debugLog("refresh skipped because due in "+dueInSeconds+"s");
		}
	}

	@Override
	public void readData(){
		// With no connection manager or no service address the method returns early. lastReadTime
		// keeps its value, readFailed is untouched and listeners are not notified.
		if (bsms == null){
			MicsSupport.debugLog("error bsmsCommunicationManager is null! skipping " +
					getClass().getSimpleName() + " readData()");
			return;
		}

		if (bsms.getServiceAddress() == null){
			return;
		}

		// Stamped before the connection check, so an attempt that finds BSMS disconnected still
		// counts as a read for readDataIfDue.
		lastReadTime=System.currentTimeMillis();

		readFailed = !bsms.isConnected();
		if (readFailed){
			MicsSupport.debugLog(getClass().getSimpleName() + ": skipping read, no connection to BSMS");
		} else {
			try {

				BmmsData dataval = bsms.readBmmsData();
				// One timestamp is shared by both log entries of this read, so they line up in
				// time.
				long timestamp=System.currentTimeMillis();
				targetField = dataval.targetField;
				currentField = dataval.currentField;
				regulationStatus = dataval.regulationStatus;
				locked = dataval.locked;
				regulatorOn = dataval.regulatorOn;
				driftStatus = dataval.driftStatus;

				//update field regulation log
				FieldRegulationValue newValue=new FieldRegulationValue(timestamp, currentField, targetField, regulationStatus, regulatorOn, driftStatus);
				// Compared against the last logged entry, not the last reading, so small steps add
				// up until they pass a threshold. With 1000 logged, readings of 1003 and 1005 are
				// not logged, but 1006 is. An empty log always takes the first reading.
				boolean significant=isFieldRegulationChanged(fieldRegulationLog.getLatest(), newValue);
				MicsSupport.debugLog("# significant: "+significant+"\tfield regulation "+fieldRegulationLog.format(newValue));
				if (significant){
					fieldRegulationLog.append(newValue);
				}

				pumpVoltageA = dataval.pumpVoltageA;
				pumpVoltageB = dataval.pumpVoltageB;
				pumpVoltageC = dataval.pumpVoltageC;

				//update pumped voltages log
				PumpedVoltagesValue newValue2=new PumpedVoltagesValue(timestamp, pumpVoltageA, pumpVoltageB, pumpVoltageC);
				// Same rule for the three pump voltages, against the latest entry of the pumped
				// voltages log.
				significant=isPumpedVoltagesChanged(pumpedVoltagesLog.getLatestEntry(), newValue2);
				MicsSupport.debugLog("# significant: "+significant+"\tpumped voltages "+pumpedVoltagesLog.formatEntry(newValue2));
				if (significant){
					pumpedVoltagesLog.addEntry(newValue2);
				}

			} catch (Exception ex){
				readFailed = true;
				// just log a message...
				MicsSupport.debugLog("BMMS: read error, connection to BSMS failed: "+ex.getMessage());
				if(MicsConstants.verbose){
					ex.printStackTrace();
				}
				// but only show one error to user.
				if(claimErrorReport()){
					reportError("BMMS: read error", "connection to BSMS failed");
				}
			}
		}

		// errorReported clears only after a read without failure, so the next outage can raise a
		// new error report.
		if (!readFailed){
			errorReported = false;
		}

		// Listeners are told after every attempt that got this far, failed or not, so they can
		// check isReadFailed.
		notifyListeners(); 

	}

	/**
	 * Returns true to the first caller after errorReported was cleared, and false to every later
	 * caller until a successful read clears it again.
	 */
	boolean claimErrorReport(){
		if (errorReported){
			return false;
		}
		else{
			errorReported = true;
			return true;
		}
	}

	public boolean isReadFailed(){
		return readFailed;
	}

	public final int getTargetField(){
		return targetField;
	}

	public final CommandStatus getRegulationStatus(){
		return regulationStatus;
	}

	public final boolean isLocked(){
		return locked;
	}

	public final int getCurrentField(){
		return currentField;
	}

	public final DriftStatus getDriftStatus(){
		return driftStatus;
	}

	/**
	 * Sends the regulation switch, records REGULATION_ON or REGULATION_OFF with an empty
	 * parameter, then may read at once through readDataIfDue. The log entry is written only after
	 * the command call returns. Any exception, from the connection or the log, sets readFailed and
	 * is rethrown wrapped in an IOException.
	 */
	public final void setRegulationEnabled(boolean on) throws IOException{
		try{
			bsms.setDriftCompressorRegulated(on);
			operationLog.append(new OperationValue(System.currentTimeMillis(), on?BmmsCommand.REGULATION_ON:BmmsCommand.REGULATION_OFF, ""));
			readDataIfDue();
		}
		catch (Exception ex){
			readFailed = true;
			throw new IOException(ex);
		}
	}

	/**
	 * Turns the drift compressor off through BSMS and logs PREPARE_BSMS_SHUTDOWN, with the same
	 * error handling and early read as setRegulationEnabled.
	 */
	public final void prepareShutdown() throws IOException{
		try{
			bsms.setDriftCompressorOff();
			operationLog.append(new OperationValue(System.currentTimeMillis(), BmmsCommand.PREPARE_BSMS_SHUTDOWN, ""));
			readDataIfDue();
		}
		catch (Exception ex){
			readFailed = true;
			throw new IOException(ex);
		}
	}

	/**
	 * sends a new target field value to the drift compensation
	 * @param fieldFU in First Units
	 * @throws IOException if the command fails
	 */
	public final void setTargetField(int fieldFU) throws IOException{
		try{
			bsms.setDriftCompressorTargetField(fieldFU);
			// The target value in First Units becomes the log parameter; unlike the other two
			// commands, no early read follows.
			operationLog.append(new OperationValue(System.currentTimeMillis(), BmmsCommand.SET_TARGETFIELD, ""+fieldFU));
		}
		catch (Exception ex){
			readFailed = true;
			throw new IOException(ex);
		}
	}

	@Override
	public void onConnected(){
		// do nothing
	}

	@Override
	public void onError2(String msg){
		MicsSupport.debugLog("BSMS Corba Communication Error: " + msg);
	}

	@Override
	public EventCategory getCategory() {
		return EventCategory.BMMS;	
	}

	/**
	 * A new field regulation entry counts when there is no previous entry, or at least 24 hours
	 * have passed since it. It also counts when the current field moved by more than 5 FU (1000 to
	 * 1006 counts, 1000 to 1005 does not). Any change of the target field, regulation status code,
	 * regulator switch or drift status code counts too.
	 */
	protected static boolean isFieldRegulationChanged(FieldRegulationValue previous, FieldRegulationValue newval){
		boolean significant=false;
		if (previous != null){
			boolean t1=(newval.getTimestamp()-previous.getTimestamp())/1000.0/60/60>=24; //every 24 hours.
			boolean t2=Math.abs(previous.getCurrentField()-newval.getCurrentField())>5;
			boolean t3=Math.abs(previous.getTargetField()-newval.getTargetField())>0;
			boolean t4=previous.getStatus().code!=newval.getStatus().code;
			boolean t5=previous.isRegulatorOn()!=newval.isRegulatorOn();
			boolean t6=previous.getDriftStatus().code!=newval.getDriftStatus().code;
			if (t2||t3||t4||t5||t6||t1){
				significant=true;
			}
		}
		else{
			significant=true;
		}
		return significant;
	}

	/**
	 * A pumped voltages entry counts when there is no previous entry, or at least 24 hours have
	 * passed. It also counts when a voltage moves past its own threshold: any change for A, more
	 * than 0.5 for B, more than 0.1 for C. So B going from 12.0 to 12.4 alone is not logged, while
	 * C going from 3.0 to 3.2 is.
	 */
	protected static boolean isPumpedVoltagesChanged(PumpedVoltagesValue previous, PumpedVoltagesValue newval){
		boolean significant=false;
		if (previous != null){
			boolean t1=(newval.getTimestamp()-previous.getTimestamp())/1000.0/60/60>=24; //every 24 hours
			boolean t2=Math.abs(previous.getPumpVoltageA()-newval.getPumpVoltageA())>0;
			boolean t3=Math.abs(previous.getPumpVoltageB()-newval.getPumpVoltageB())>0.5;
			boolean t4=Math.abs(previous.getPumpVoltageC()-newval.getPumpVoltageC())>0.1;
			if (t2||t3||t4||t1){
				significant=true;
			}
		}
		else{
			significant=true;
		}
		return significant;
	}

}
