/*
 * Adapts one HeaterPowerValue to the Sample interface by returning its power and timestamp, and
 * keeps a reference to the log it came from.
 */
package bch.mics.monitoringunits.log;

import bch.mics.format.Sample;

class HeaterPowerDataPoint implements Sample
{
    final HeaterPowerValue value;

    final HeaterPowerLog log;

    HeaterPowerDataPoint(HeaterPowerLog log, HeaterPowerValue value)
    {
        this.log    = log;
        this.value  = value;
    }

    @Override
    public double value()
    {
        return value.getPower();
    }

    @Override
    public long timestamp()
    {
        return value.getTimestamp();
    }
}
