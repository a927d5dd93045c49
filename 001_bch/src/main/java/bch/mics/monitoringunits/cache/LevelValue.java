package bch.mics.monitoringunits.cache;

import bch.mics.monitoringunits.nitrogen.model.NitrogenEntry;

import ch.bruker.cu5.config.Cu5PublicDefinitions.SensorState;

/**
 * class to store a level value with its sensor state at a certain time
 * 
 */
public class LevelValue extends NitrogenEntry {

	/**
	 * parseEntry sets the value to 0 whenever this state is not OK.
	 */
	SensorState sensorState = null;

	/**
	 * The superclass takes value before timestamp, the reverse of this constructor's order.
	 */
	public LevelValue(long timestamp, double value, SensorState sensorState) {
		super(value, timestamp, false);
		this.sensorState = sensorState;
	}

	public SensorState getSensorState() {
		return sensorState;
	}
}
