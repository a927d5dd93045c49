/*
 * Presents one field log entry as a chart sample of its field in field units; FieldLog skips NaN
 * and infinite values first.
 */
package bch.mics.monitoringunits.field.log;

import bch.mics.format.Sample;

class FieldUnitSeries implements Sample {

    final FieldValue value;
    final FieldLog log;

    FieldUnitSeries(FieldLog log, FieldValue value) {
        this.log = log;
        this.value = value;
    }

    @Override
    public double value() {
        return value.fieldUnit;
    }

    @Override
    public long timestamp() {
        return value.getTimestamp();
    }
}
