/*
 * Adapts a CompressorLog reading to Sample by exposing its threshold field, which CompressorLog
 * fills from the room temperature columns, at the reading's timestamp.
 */
package bch.mics.monitoringunits.logging;

import bch.mics.email.ui.SensorReading;
import bch.mics.format.Sample;

/**
 * @see bch.mics.monitoringunits.logging.CompressorLog
 */
class RoomTemperatureSample implements Sample
{
	final SensorReading value;
	final CompressorLog log;
	
	RoomTemperatureSample(CompressorLog log, SensorReading value) {
		this.log = log;
		this.value = value;
	}
	
	@Override
	public double value() {
		return value.getThreshold();
	}

	@Override
	public long timestamp() {
		return value.getTimestamp();
	}

}
