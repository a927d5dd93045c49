package bch.mics.monitoringunits.helium3.log;

import bch.mics.monitoringunits.helium.measurement.MeasurementStatus;

/**
 * One He level reading of an RZ CMU, with the state of the BSMS measurement it came from.
 */
public class HeLevelReading
{
	private final long time;
	private final double level;
	private final MeasurementStatus status;

	public HeLevelReading( final long time, final double level, final MeasurementStatus status )
	{
		this.time = time;
		this.level = level;
		this.status = status;
	}

	public long getTime()
	{
		return time;
	}

	public double getLevel()
	{
		return level;
	}

	public MeasurementStatus getStatus()
	{
		return status;
	}
}
