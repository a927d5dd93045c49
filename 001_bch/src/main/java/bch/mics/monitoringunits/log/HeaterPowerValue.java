/*
 * Holds one heater power reading, a millisecond timestamp and a power value, both set only by the
 * constructor.
 */
package bch.mics.monitoringunits.log;

public class HeaterPowerValue
{
    private long timestampMillis  = -1;
    private double power = -1;

    public HeaterPowerValue(long timestampMillis, double level)
    {
        this.timestampMillis = timestampMillis;
        this.power = level;
    }

    public long getTimestamp()
    {
        return timestampMillis;
    }

    public double getPower()
    {
        return power;
    }
}
