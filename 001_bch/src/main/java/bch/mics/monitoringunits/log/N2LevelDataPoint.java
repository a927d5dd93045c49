/*
 * Adapts one PressureReading to the Sample interface by passing through its value and timestamp,
 * and keeps a reference to its N2LevelLog.
 */
package bch.mics.monitoringunits.log;

import bch.mics.format.Sample;

class N2LevelDataPoint implements Sample
{
    final PressureReading value;

    final N2LevelLog log;

    N2LevelDataPoint(N2LevelLog log, PressureReading value)
    {
        this.log    = log;
        this.value  = value;
    }

    @Override
    public double value()
    {
        return value.value();
    }

    @Override
    public long timestamp()
    {
        return value.timestamp();
    }
}
