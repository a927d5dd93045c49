/*
 * Exposes a SensorReading's room temperature, held in its threshold field, as a Sample.
 * CompressorLog.getRoomTemperaturePoints builds these only when that state is OK and the value is
 * finite.
 */
package bch.mics.monitoringunits.log;

import bch.mics.format.Sample;
import bch.mics.email.ui.SensorReading;

class RoomTemperaturePoint implements Sample {

    final SensorReading sample;

    final CompressorLog log;

    RoomTemperaturePoint(CompressorLog log, SensorReading sample) {

        this.log = log;
        this.sample = sample;
    }

    @Override
    public double value() {
        return sample.getThreshold();
    }

    @Override
    public long timestamp() {
        return sample.getTimestamp();
    }
}
