/*
 * Adapts a CompressorLog SensorReading to Sample, reporting the compressor flag as 1 when set and
 * 0 otherwise, at the reading's timestamp.
 */
package bch.mics.monitoringunits.logging;

import bch.mics.email.ui.SensorReading;
import bch.mics.format.Sample;

/**
 * @see bch.mics.monitoringunits.logging.CompressorLog
 */
class CompressorStateSample implements Sample
{
	final SensorReading value;
	final CompressorLog log;
	
	CompressorStateSample(CompressorLog log, SensorReading value) {
		this.log = log;
		this.value = value;
	}
	
	@Override
	public double value() {
		return value.isFlagged() ? 1 : 0;
	}

	@Override
	public long timestamp() {
		return value.getTimestamp();
	}

}
