/*
 * Maps numeric drift compensation status codes, as read from BSMS data and the field regulation
 * log, to constants with display labels. toString returns the label. fromCode searches a fresh
 * array from getAll in order and returns null for a code with no constant, such as 4 or 5.
 */
package bch.mics.monitoringunits.bmms.drift;

public enum DriftStatus {
	BSMS_DEF_DRIFT_CMP_STATUS_OFF(0, "Off"),
	BSMS_DEF_DRIFT_CMP_CMD_STATUS_RUN(1, "Running (Fixed)"),
	BSMS_DEF_DRIFT_CMP_CMD_STATUS_STOPPING(2, "Stopping"),
	BSMS_DEF_DRIFT_CMP_CMD_STATUS_INIT(3, "Initializing"),
	BSMS_DEF_DRIFT_CMP_CMD_STATUS_ERROR(6, "Error"),
	BSMS_DEF_DRIFT_CMP_CMD_STATUS_RUN_REGULATED(7, "Running (Regulated)"),
	BSMS_DEF_DRIFT_CMP_CMD_STATUS_TEST_H0_CORRECTION(8, "Test H0"),
	BSMS_DEF_DRIFT_CMP_CMD_STATUS_STOP(9, "Stop"),
	BSMS_DEF_DRIFT_CMP_CMD_STATUS_CONNECTION_CHECK(10, "Checking"),
	BSMS_DEF_DRIFT_CMP_CMD_STATUS_POWER_OFF(11, "Power Off");

	public static DriftStatus[] getAll(){
		return DriftStatus.values().clone();
	}
	public final int code;
	public final String label;
	private DriftStatus(int code, String label){
		this.code=code;
		this.label=label;
	}
	@Override
	public String toString(){
		return label;
	}
	public static DriftStatus fromCode(int code){
		DriftStatus[] values=getAll();
		for (DriftStatus status: values){
			if (status.code==code){
				return status;
			}
		}
		return null;
	}
}
