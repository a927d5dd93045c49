/*
 * Per-thread integer DecimalFormat that groups digits in threes, so 1234567 prints as 1,234,567
 * when the symbols from MicsSupport.getFormatSymbols() use a comma.
 */
package bch.mics;

import java.text.DecimalFormat;

final class GroupedIntegerFormatHolder extends ThreadLocal<DecimalFormat> {
  protected DecimalFormat createFormat() {
    return new DecimalFormat("#,##0", MicsSupport.getFormatSymbols());
  }

  protected DecimalFormat initialValue() {
    return createFormat();
  }
}
