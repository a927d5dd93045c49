/*
 * Adapts a LevelValue to the Sample interface by delegating value and timestamp to it;
 * getValidSamples creates one for each usable entry.
 */
package bch.mics.monitoringunits.cache;

import bch.mics.format.Sample;

class LevelSample implements Sample {

    final LevelLog log;
    final LevelValue entry;

    LevelSample(LevelLog log, LevelValue entry) {
        this.log = log;
        this.entry = entry;
    }

    @Override
    public double value() {
        return entry.value();
    }

    @Override
    public long timestamp() {
        return entry.timestamp();
    }

}
