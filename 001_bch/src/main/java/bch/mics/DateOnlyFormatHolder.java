/*
 * Gives each thread its own lazily created SimpleDateFormat for year-month-day dates, because
 * instances aren't thread-safe.
 */
package bch.mics;

import java.text.SimpleDateFormat;

final class DateOnlyFormatHolder extends ThreadLocal<SimpleDateFormat> {
  protected SimpleDateFormat createFormat() {
    return new SimpleDateFormat("yyyy-MM-dd");
  }

  protected SimpleDateFormat initialValue() {
    return createFormat();
  }
}
