/*
 * Wraps one CmuPt100Temperature as a Sample of its temperature in kelvin at its timestamp.
 * CoolerTemperatureLog.getTemperaturePoints builds these only for readings in OK state with a
 * finite temperature.
 */
package bch.mics.monitoringunits.log;

import bch.mics.format.Sample;
import bch.mics.email.ui.CmuPt100Temperature;

class CoolerTemperaturePoint implements Sample {

    final CmuPt100Temperature sample;
    final CoolerTemperatureLog log;

    CoolerTemperaturePoint(CoolerTemperatureLog log, CmuPt100Temperature sample) {

        this.log = log;
        this.sample = sample;
    }

    @Override
    public double value() {
        return sample.getTemperature();
    }

    @Override
    public long timestamp() {
        return sample.getTimestamp();
    }

}
