/*
 * Adapts a CompressorLog reading to Sample by exposing its low limit, which CompressorLog fills
 * from the water flow column, at the reading's timestamp.
 */
package bch.mics.monitoringunits.logging;

import bch.mics.email.ui.SensorReading;
import bch.mics.format.Sample;

/**
 * @see bch.mics.monitoringunits.logging.CompressorLog
 */
class WaterFlowSample implements Sample
{
	final SensorReading value;
	final CompressorLog log;
	
	WaterFlowSample(CompressorLog log, SensorReading value) {
		this.log = log;
		this.value = value;
	}
	
	@Override
	public double value() {
		return value.getLowLimit();
	}

	@Override
	public long timestamp() {
		return value.getTimestamp();
	}

}
