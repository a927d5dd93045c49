/*
 * Adapts one RtShimValues reading to the Sample interface, exposing its shim coil temperature as
 * the value; ShimLog.toSamples creates these only for finite, non-negative temperatures.
 */
package bch.mics.monitoringunits.shimlog;

import bch.mics.format.Sample;

class ShimEntrySample implements Sample {
    final RtShimValues entry;
    final ShimLog log;

    ShimEntrySample(ShimLog log, RtShimValues entry) {
        this.log = log;
        this.entry = entry;
    }

    /**
     * Returns the shim coil temperature.
     *
     * @return double
     */
    @Override
    public double value() {
        return entry.temperature;
    }

    /**
     * Returns entry.getTimestamp()
     *
     * @return long
     */
    @Override
    public long timestamp() {
        return entry.getTimestamp();
    }
}
