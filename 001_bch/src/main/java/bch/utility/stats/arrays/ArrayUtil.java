/*
 * Static helpers for long and String arrays: extremes, a brace-wrapped listing, and a copy with
 * one element appended.
 */
package bch.utility.stats.arrays;

public final class ArrayUtil {

  public static long min(final long[] s) {
    // An empty array returns Long.MAX_VALUE, since nothing replaces the start value.
    long smallest = Long.MAX_VALUE; 
    for (int i = 0; i < s.length; i++) {
      if (s[i] < smallest) {
        smallest = s[i];
      }
    }
    return smallest;
  }

  public static long max(final long[] s) {
    // An empty array returns Long.MIN_VALUE.
    long largest = Long.MIN_VALUE; 
    for (int i = 0; i < s.length; i++) {
      if (s[i] > largest) {
        largest = s[i];
      }
    }
    return largest;
  }

  public static String formatArray(String[] s) {
    if (s == null)
      return "Null";
    if (s.length == 0)
      return "{}";    
    StringBuilder b = new StringBuilder();
    b.append("{");
    // All but the last element get a trailing separator, so {"a","b"} becomes "{a, b}"; null
    // elements print as null.
    for (int i=0; i<s.length-1; i++) {
      b.append(s[i]);
      b.append(", ");
    }
    b.append(s[s.length-1] + "}");
    return b.toString();
  }

  public static String[] appendString(String[] in, String val) {
    // Builds a new array one longer and leaves the input unchanged.
    String out[] = new String[in.length + 1];
    for (int i=0; i<in.length; i++) {
      out[i] = in[i];
      
    }
    out[in.length] = val;
    return out;
  }
  
}
