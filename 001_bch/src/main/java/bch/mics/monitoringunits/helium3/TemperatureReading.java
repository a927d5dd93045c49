/*
 * Holds one temperature sample with its timestamp, validity flag and source, and implements
 * Sample. Its fields are private, are set only by the constructor and have no setters.
 */
package bch.mics.monitoringunits.helium3;

import bch.mics.format.Sample;

public class TemperatureReading implements Sample
{

	/**
	 * These defaults are always overwritten by the single constructor.
	 */
	private long timestamp = -1;
	private double value = -1;
	private boolean valid = false;
	private TemperatureSource source = TemperatureSource.CMU_SHIELD;

	public TemperatureReading( final long timestamp, final double value, final boolean valid,
			final TemperatureSource source )
	{
		super();
		this.timestamp = timestamp;
		this.value = value;
		this.valid = valid;
		this.source = source;
	}

	@Override
	public long timestamp()
	{
		return timestamp;
	}

	@Override
	public double value()
	{
		return value;
	}

	public boolean isValid()
	{
		return valid;
	}

	public TemperatureSource getSource()
	{
		return source;
	}

}
