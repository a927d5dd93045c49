/*
 * One heater power reading: a millisecond timestamp and a value in watts, which HeaterPowerLog
 * writes with two decimals.
 */
package bch.mics.monitoringunits.cache;

public class HeaterPowerValue
{

	private long timestamp = -1;
	private double value = -1.0;
	
	public HeaterPowerValue(final long timestamp, final double value)
	{
		this.timestamp = timestamp;	
		this.value = value;
	}

	/**
	 * @return the timestamp
	 */
	public long getTimestamp() {
		return timestamp;
	}

	/**
	 * @return the value
	 */
	public double getValue() {
		return value;
	}
}
