/*
 * Orders double arrays by their first element alone, through Double.compareTo, so -0.0 sorts
 * before 0.0 and NaN after every number.
 */
package bch.utility.matrix;

import java.util.Comparator;

final class RowComparator implements Comparator {
  @SuppressWarnings("unchecked")
  public final int compareFirst(final double[] v1, final double[] v2) {
    return Double.valueOf(v1[0]).compareTo(Double.valueOf(v2[0]));
  }
  
  @SuppressWarnings("unchecked")
	@Override
  public int compare(final Object o1, final Object o2) {
    return compareFirst((double[]) o1, (double[]) o2);
  }
}
