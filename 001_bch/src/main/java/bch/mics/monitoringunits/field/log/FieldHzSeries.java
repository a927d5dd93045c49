/*
 * Presents one field log entry as a chart sample of its field in hertz, timestamped with the
 * entry's read time.
 */
package bch.mics.monitoringunits.field.log;

import bch.mics.format.Sample;

class FieldHzSeries implements Sample {

    final FieldValue value;
    final FieldLog log;

    FieldHzSeries(FieldLog log, FieldValue value) {
        this.log = log;
        this.value = value;
    }

    @Override
    public double value() {
        return value.fieldHz;
    }

    @Override
    public long timestamp() {
        return value.getTimestamp();
    }
}
