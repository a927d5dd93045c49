/*
 * NitrogenEntry subclass that adds the sensor state; PressureLog parses and writes instances of
 * it.
 */
package bch.mics.monitoringunits.log;

import bch.mics.monitoringunits.nitrogen.model.NitrogenEntry;

import ch.bruker.cmu.config.CmuPublicDefinitions;

public class PressureReading extends NitrogenEntry
{
	CmuPublicDefinitions.SensorState sensorState = null;

	public PressureReading(long timestamp, double nitrogenLevel, CmuPublicDefinitions.SensorState sensorState)
	{
		// The superclass takes the level before the timestamp, the reverse of this constructor's
		// order.
		super(nitrogenLevel, timestamp, false);
		this.sensorState = sensorState;
	}
	
	public CmuPublicDefinitions.SensorState getSensorState()
	{
		return (sensorState);
	}
}
