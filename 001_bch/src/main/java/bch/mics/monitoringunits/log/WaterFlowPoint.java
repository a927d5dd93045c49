/*
 * Exposes a SensorReading's water flow in l/min, held in its low limit, as a Sample.
 * CompressorLog.getWaterFlowPoints builds these only for OK, finite readings.
 */
package bch.mics.monitoringunits.log;

import bch.mics.format.Sample;
import bch.mics.email.ui.SensorReading;

class WaterFlowPoint implements Sample {

    final SensorReading sample;

    final CompressorLog log;

    WaterFlowPoint(CompressorLog log, SensorReading sample) {

        this.log = log;
        this.sample = sample;
    }

    @Override
    public double value() {
        return sample.getLowLimit();
    }

    @Override
    public long timestamp() {
        return sample.getTimestamp();
    }

}
