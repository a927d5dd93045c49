/*
 * Inclusive range check with the bounds in either order: isInRange(5, 10, 0) takes min 0 and max
 * 10 and returns true.
 */
package bch.utility.common;

public class MathUtil {

	public static final synchronized boolean isInRange(double value,
			double range0, double range1) {
		final double maxNiveau;
		final double minNiveau;
		if (range1 > range0) {
			maxNiveau = range1;
		} else {
			maxNiveau = range0;
		}
		if (range0 < range1) {
			minNiveau = range0;
		} else {
			minNiveau = range1;
		}
		if (value <= maxNiveau && value >= minNiveau) {
			return true;
		}
		return false;
	}
}
