/*
 * Abstracts how two readings turn into one difference value.
 */
package bch.mics.monitoringunits;

public interface DifferenceFunction {

    public double difference( double a, double b );
}
