/*
 * Presents one field log entry as a chart sample carrying its base frequency reading and
 * timestamp; FieldLog builds these only for finite values.
 */
package bch.mics.monitoringunits.field.log;

import bch.mics.format.Sample;

class BaseFrequencySeries implements Sample {

    final FieldValue value;
    final FieldLog log;

    BaseFrequencySeries(FieldLog log, FieldValue value) {
        this.log = log;
        this.value = value;
    }

    @Override
    public double value() {
        return value.baseFrequency;
    }

    @Override
    public long timestamp() {
        return value.getTimestamp();
    }
}
