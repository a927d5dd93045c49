/*
 * Adapts a SensorReading to a Sample for the compressor on/off series: the value is 1 when the
 * reading is flagged and 0 otherwise, at the reading's timestamp.
 */
package bch.mics.monitoringunits.log;

import bch.mics.format.Sample;
import bch.mics.email.ui.SensorReading;

class CompressorStatePoint implements Sample {

    final SensorReading sample;
    final CompressorLog log;

    CompressorStatePoint(CompressorLog log, SensorReading sample) {

        this.log = log;
        this.sample = sample;
    }

    @Override
    public double value() {
        return sample.isFlagged() ? 1d : 0d;
    }

    @Override
    public long timestamp() {
        return sample.getTimestamp();
    }

}
