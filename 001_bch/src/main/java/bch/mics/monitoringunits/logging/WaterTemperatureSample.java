/*
 * Adapts a CompressorLog reading to Sample by exposing its high limit, which CompressorLog fills
 * from the water temperature column, at the reading's timestamp.
 */
package bch.mics.monitoringunits.logging;

import bch.mics.email.ui.SensorReading;
import bch.mics.format.Sample;

/**
 * @see bch.mics.monitoringunits.logging.CompressorLog
 */
class WaterTemperatureSample implements Sample
{
	final SensorReading value;
	final CompressorLog log;
	
	WaterTemperatureSample(CompressorLog log, SensorReading value) {
		this.log = log;
		this.value = value;
	}
	
	@Override
	public double value() {
		return value.getHighLimit();
	}

	@Override
	public long timestamp() {
		return value.getTimestamp();
	}

}
