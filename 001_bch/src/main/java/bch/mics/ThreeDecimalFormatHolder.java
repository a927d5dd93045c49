/*
 * Per-thread DecimalFormat with exactly three decimals, so 1.5 prints 1.500 and 0.12345 prints
 * 0.123.
 */
package bch.mics;

import java.text.DecimalFormat;

final class ThreeDecimalFormatHolder extends ThreadLocal<DecimalFormat> {
  protected DecimalFormat createFormat() {
    return new DecimalFormat("0.000");
  }

  protected DecimalFormat initialValue() {
    return createFormat();
  }
}
