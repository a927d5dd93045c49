/*
 * Presents a PressureReading as a Sample by delegating value and timestamp; getValidSamples builds
 * these.
 */
package bch.mics.monitoringunits.log;

import bch.mics.format.Sample;

class PressureSampleAdapter implements Sample
{
	final PressureReading reading;
	final PressureLog log;
	
	PressureSampleAdapter(PressureLog log, PressureReading reading)
	{
		this.log = log;
		this.reading = reading;
	}

	public double value()
	{
		return(reading.value());
	}

	public long timestamp()
	{
		return(reading.timestamp());
	}
}
