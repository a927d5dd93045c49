package bch.mics.monitoringunits.helium3.log;

import bch.mics.monitoringunits.helium.measurement.Measurement;
import bch.mics.monitoringunits.helium.measurement.MeasurementStatus;

/**
 * One He level reading of the RZ CMU, with the status of its measurement.
 */
public class HeLevelReading extends Measurement {

	private final MeasurementStatus status;

	public HeLevelReading(long timestamp, double level, MeasurementStatus status) {
		super(timestamp, level);
		this.status = status;
	}

	public MeasurementStatus getStatus() {
		return status;
	}
}
