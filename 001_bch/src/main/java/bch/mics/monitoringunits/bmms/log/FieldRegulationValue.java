package bch.mics.monitoringunits.bmms.log;

import bch.mics.bsms.CommandStatus;
import bch.mics.monitoringunits.bmms.drift.DriftStatus;

/**
 * One field regulation reading. Fields are package-private so FieldRegulationLog formats them
 * directly.
 */
public class FieldRegulationValue {

	/**
	 * These defaults are always overwritten by the only constructor.
	 */
	long timestamp=-1L;
	int currentField=-1, targetField=-1;
	CommandStatus status=CommandStatus.BSMS_DEF_CMD_STATUS_OFF;

	/** Whether the regulator is on. */
	boolean regulatorOn=false;

	/** The drift status of the regulator. */
	DriftStatus driftStatus=DriftStatus.BSMS_DEF_DRIFT_CMP_CMD_STATUS_STOP;

	/**
	 * @param timestamp time of the reading in milliseconds
	 * @param currentField current magnetic field in first units
	 * @param targetField target magnetic field in first units
	 * @param status regulation status
	 * @param regulatorOn whether the regulator is on
	 * @param driftStatus drift status of the regulator
	 */
	public FieldRegulationValue(long timestamp, int currentField, int targetField, CommandStatus status, boolean regulatorOn, DriftStatus driftStatus){
		this.timestamp=timestamp;
		this.currentField=currentField;
		this.targetField=targetField;
		this.status=status;
		this.regulatorOn=regulatorOn;
		// driftStatus is null for log lines with an unknown drift code.
		this.driftStatus=driftStatus;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public int getCurrentField() {
		return currentField;
	}

	public int getTargetField() {
		return targetField;
	}

	public CommandStatus getStatus(){
		return status;
	}

	public boolean isRegulatorOn(){
		return regulatorOn;
	}

	public DriftStatus getDriftStatus(){
		return driftStatus;
	}

}
