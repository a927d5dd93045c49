package bch.mics.monitoringunits.gyrotron.log;

import bch.mics.email.ui.CmuPressureReading;
import bch.mics.format.Sample;

/**
 * Pressure value in mBar.
 */
class PressureValueAdapter implements Sample {

    final PressureLog log;
    final CmuPressureReading entry;

    /**
     * Exposes a log entry as a Sample: the value is the pressure in mBar, the timestamp is the
     * entry's millis.
     */
    PressureValueAdapter(PressureLog log, CmuPressureReading entry) {
        this.log = log;
        this.entry = entry;
    }

    @Override
    public double value() {
        return this.entry.getPressure();
    }

    @Override
    public long timestamp() {
        return this.entry.getTimestamp();
    }


}
