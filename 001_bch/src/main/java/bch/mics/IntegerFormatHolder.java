/*
 * Per-thread DecimalFormat for whole numbers without grouping; it rounds half-even, so 2.5 prints
 * "2" and 3.5 prints "4".
 */
package bch.mics;

import java.text.DecimalFormat;

final class IntegerFormatHolder extends ThreadLocal<DecimalFormat> {
  protected DecimalFormat createFormat() {
    return new DecimalFormat("0");
  }

  protected DecimalFormat initialValue() {
    return createFormat();
  }
}
