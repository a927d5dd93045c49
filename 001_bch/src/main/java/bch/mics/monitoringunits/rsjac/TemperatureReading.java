/*
 * One temperature sample: millisecond timestamp, value, validity flag and the source it came from.
 * The class has no setters. RsJacUnit builds one from each BSMS read and as the result of
 * findActiveReading. The validity flag decides both whether a value change is logged and whether
 * the source can become the active reading.
 */
package bch.mics.monitoringunits.rsjac;

import bch.mics.format.Sample;

public class TemperatureReading implements Sample {

    private long time = -1L;
    private double temperature = -1.0D;
    private boolean valid = false;
    private TemperatureSource source;

    public TemperatureReading(long time, double temperature, boolean valid, TemperatureSource source) {
        this.source = TemperatureSource.CMU_SHIELD;
        this.time = time;
        this.temperature = temperature;
        this.valid = valid;
        this.source = source;
    }

    @Override
    public long timestamp() {
        return this.time;
    }

    @Override
    public double value() {
        return this.temperature;
    }

    public boolean isValid() {
        return this.valid;
    }

    public TemperatureSource getSource() {
        return this.source;
    }
}
