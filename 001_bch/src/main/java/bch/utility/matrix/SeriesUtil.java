/*
 * Turns a list of equal-length double rows into column arrays, and sorts rows by their first
 * value; toColumns takes the width from row 0.
 */
package bch.utility.matrix;

import java.util.Collections;
import java.util.List;

public final class SeriesUtil {


  public static double[][] toColumns(final List rows) {
  
    int n = rows.size();
    // An empty list yields three columns of length zero.
    if (n == 0)
      return new double[3][0];
      
    int m = ((double[]) rows.get(0)).length;

    double[][] result = new double[m][n];
    for (int r = 0; r < n; r++) {
      for (int c = 0; c < m; c++) {
        result[c][r] = ((double[]) rows.get(r))[c];
      }
    }

    return result;
    
  }


  public static void sortByFirst(final List matrix) {
    Collections.sort(matrix, new RowComparator());
  }

}
