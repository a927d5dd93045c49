/*
 * Adapts a TemperatureSample to the Sample interface by passing value and timestamp straight
 * through; TemperatureLog.toSamples wraps only OK-state, finite readings this way.
 */
package bch.mics.monitoringunits.cache;

import bch.mics.email.ui.TemperatureSample;
import bch.mics.format.Sample;

class TemperatureEntry implements Sample {

	final TemperatureSample entry;
	final TemperatureLog owner;

	TemperatureEntry(TemperatureLog owner, TemperatureSample entry){
		this.owner = owner;
		this.entry = entry;
	}

	@Override
	public double value() {
		return entry.getValue();
	}

	@Override
	public long timestamp() {
		return entry.getTimestamp();
	}

}
