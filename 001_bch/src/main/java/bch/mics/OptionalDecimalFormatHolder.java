/*
 * Per-thread DecimalFormat with up to two decimals and no trailing zeros, so 2.50 prints 2.5 and
 * 2.0 prints 2.
 */
package bch.mics;

import java.text.DecimalFormat;

final class OptionalDecimalFormatHolder extends ThreadLocal<DecimalFormat> {
  protected DecimalFormat createFormat() {
    return new DecimalFormat("0.##");
  }

  protected DecimalFormat initialValue() {
    return createFormat();
  }
}
