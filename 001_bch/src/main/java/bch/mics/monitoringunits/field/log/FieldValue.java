package bch.mics.monitoringunits.field.log;

/**
 * One field reading; ordering uses only the timestamp.
 */
public class FieldValue implements Comparable {

    // time in [ms] at which this value was read
    long timestamp = -1;

    // the field in [FU]
    double fieldUnit = 0d;

    // the field in Hz
    double fieldHz = 0d;

    // the 1H base frequency in [Hz]
    double baseFrequency = 0d;

    /**
     * The argument order is base frequency, field unit, field Hz, not the order in the log line.
     */
    public FieldValue(long timestamp, double baseFrequency, double fieldUnit,
                      double fieldHz) {
        this.timestamp = timestamp;
        this.baseFrequency = baseFrequency;
        this.fieldUnit = fieldUnit;
        this.fieldHz = fieldHz;
    }

    /*
     * Compares the timestamp of this entry with the given.
     */
    public int compareTimestamp(FieldValue other) {
        // Explicit comparisons avoid the overflow that subtracting two longs could cause.
        if (other.timestamp < this.timestamp) return 1;
        if (other.timestamp > this.timestamp) return -1;
        return 0;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public double getBaseFrequency() {
        return baseFrequency;
    }

    public double getFieldUnit() {
        return fieldUnit;
    }

    /*
     * Compares by timestamp.
     */
    @Override
    public int compareTo(Object t) {
        // Throws ClassCastException for anything but a FieldValue; entries with equal timestamps
        // compare as 0.
        return this.compareTimestamp((FieldValue) t);
    }
}
