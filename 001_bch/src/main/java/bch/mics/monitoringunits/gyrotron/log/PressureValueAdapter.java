/*
 * Exposes one PressureReading as a plotting Sample by forwarding value and timestamp to it;
 * PressureLog.getSensorValues creates one of these for each usable reading.
 */
package bch.mics.monitoringunits.gyrotron.log;

import bch.mics.monitoringunits.log.PressureReading;
import bch.mics.format.Sample;

/**
 * Pressure value in mBar.
 */
class PressureValueAdapter implements Sample {

    final PressureLog log;
    final PressureReading entry;

    PressureValueAdapter(PressureLog log, PressureReading entry) {
        this.log = log;
        this.entry = entry;
    }

    @Override
    public double value() {
        return this.entry.value();
    }

    @Override
    public long timestamp() {
        return this.entry.timestamp();
    }


}
