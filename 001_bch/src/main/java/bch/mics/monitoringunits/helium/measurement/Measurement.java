/*
 * Immutable pair of an epoch-millisecond time and a helium level, ordered, compared and hashed by
 * time alone.
 */
package bch.mics.monitoringunits.helium.measurement;

import bch.mics.format.Sample;

/**
 * A single measurement made by a MonitoringUnit
 */
public class Measurement implements Sample, Comparable {

    private double value;//he level (percentage)
    private long timestamp;//epoch millis

    public Measurement(long timestamp, double value) {
        this.value = value;
        this.timestamp = timestamp;
    }

    @Override
    public double value() {
        return value;
    }

    @Override
    public long timestamp() {
        return timestamp;
    }



    public int compareByTime(Measurement m) {
        return new Long(timestamp).compareTo(m.timestamp);
    }


    @Override
    public boolean equals(Object o) {
        // Equality ignores the value: two readings at the same millisecond are equal, which
        // matches compareTo returning 0 for them.
        return o instanceof Measurement && ((Measurement)o).timestamp == timestamp;
    }

    @Override
    public int hashCode() {
        // Uses the low 32 bits of the timestamp, which stays consistent with equals since only the
        // timestamp matters.
        return Long.valueOf(timestamp).intValue();
    }

    /**
     * convenience methods for creating samples
     */
    public static Measurement of(final long timestamp, final double value) {
        return new Measurement(timestamp, value);
    }

    @Override
    public int compareTo(Object o) {
        // Sorting a list of these orders it oldest first, and an argument that is not a
        // Measurement fails with ClassCastException.
        return compareByTime((Measurement)o);
    }


}
