/*
 * Turns levels into helium volumes through the BisData grphesensor, and gives the difference
 * between two levels by subtracting the lower level's volume from the higher level's.
 */
package bch.mics.monitoringunits;

import bch.mics.bis.parser.BisData;

final class HeVolumeCalculator implements VolumeFunction {

    final BisData sensor;

    HeVolumeCalculator(BisData bisData) {
        this.sensor = bisData;
    }

    @Override
    public double difference(final double l2, final double l1) {
        if (l2 < l1) {
            return sensor.grphesensor.getHeVolume(l1) - sensor.grphesensor.getHeVolume(l2);
        } else {
            return sensor.grphesensor.getHeVolume(l2) - sensor.grphesensor.getHeVolume(l1);
        }
    }

    @Override
    public double volumeAt(final double level) {
        return sensor.grphesensor.getHeVolume(level);
    }
}
