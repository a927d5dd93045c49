/*
 * Helium status values; copyValues returns a cloned array of them.
 */
package bch.mics.monitoringunits.helium;

public enum HeStatus {
	OK, MEASUREMENT_FAILED, MEASURMENT_TOO_OLD, OUTSIDE_ALLOWED_LIMIT;
	public static HeStatus[] copyValues() {
		return HeStatus.values().clone();
	}
}
