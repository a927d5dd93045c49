package bch.mics.monitoringunits.shimlog;

import bch.mics.format.Sample;

/**
 * This class wraps a numeric value + timestamp.
 */
class TimedValue implements Sample {
    /**
     * Stored as given; ShimLog.addSample has already dropped non-finite values.
     */
    final double value;
    /**
     * Milliseconds since the epoch, taken from the entry's timestamp.
     */
    final long time;
    final ShimLog log;

    /**
     * @param time  in ms since 1.1.1970
     * @param value
     */
    TimedValue(ShimLog log, double value, long time) {
        this.log = log;
        this.value = value;
        this.time = time;
    }

    /**
     * @return double
     * @see bch.mics.format.Sample#value()
     */
    @Override
    public double value() {
        return value;
    }

    /**
     * @return long
     * @see bch.mics.format.Sample#timestamp()
     */
    @Override
    public long timestamp() {
        return time;
    }
}
