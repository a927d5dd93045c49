/*
 * Exposes a SensorReading's water temperature, held in its high limit, as a Sample.
 * CompressorLog.getWaterTemperaturePoints builds these only when that state is OK and the value is
 * finite.
 */
package bch.mics.monitoringunits.log;

import bch.mics.format.Sample;
import bch.mics.email.ui.SensorReading;

class WaterTemperaturePoint implements Sample {

    final SensorReading sample;

    final CompressorLog log;

    WaterTemperaturePoint(CompressorLog log, SensorReading sample) {

        this.log = log;
        this.sample = sample;
    }

    @Override
    public double value() {
        return sample.getHighLimit();
    }

    @Override
    public long timestamp() {
        return sample.getTimestamp();
    }
}
