/*
 * Scales both inputs by percent/100 and returns the distance between them; percent 50 with inputs
 * 10 and 4 gives 5 minus 2, so 3.
 */
package bch.mics.monitoringunits;

final class PercentDifference implements DifferenceFunction {

    final double percent;

    PercentDifference(double percent) {
        this.percent = percent;
    }

    @Override
    public double difference(final double l2, final double l1) {
        final double v2 = (percent / 100) * l2;
        final double v1 = (percent / 100) * l1;
        if (v2 < v1) {
            return v1 - v2;
        } else {
            return v2 - v1;
        }
    }
}
