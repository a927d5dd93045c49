/*
 * Extends DifferenceFunction with a conversion from one reading to volume.
 */
package bch.mics.monitoringunits;

public interface VolumeFunction extends DifferenceFunction {

    public double volumeAt(double arg0);

}
