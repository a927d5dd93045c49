/*
 * Per-thread DecimalFormat with exactly two decimals, so 1 prints 1.00 and 1.234 prints 1.23.
 */
package bch.mics;

import java.text.DecimalFormat;

final class TwoDecimalFormatHolder extends ThreadLocal<DecimalFormat> {
  protected DecimalFormat createFormat() {
    return new DecimalFormat("0.00");
  }

  protected DecimalFormat initialValue() {
    return createFormat();
  }
}
