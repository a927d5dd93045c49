/*
 * Per-thread DecimalFormat with exactly one decimal, so 3.14 gives 3.1 and 2 gives 2.0, using the
 * default locale's decimal mark.
 */
package bch.mics;

import java.text.DecimalFormat;

final class OneDecimalFormatHolder extends ThreadLocal<DecimalFormat> {
  protected DecimalFormat createFormat() {
    return new DecimalFormat("0.0");
  }

  protected DecimalFormat initialValue() {
    return createFormat();
  }
}
