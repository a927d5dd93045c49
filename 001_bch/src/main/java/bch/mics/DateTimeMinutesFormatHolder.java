/*
 * Per-thread SimpleDateFormat for a date plus hours and minutes, with two spaces between date and
 * time.
 */
package bch.mics;

import java.text.SimpleDateFormat;

final class DateTimeMinutesFormatHolder extends ThreadLocal<SimpleDateFormat> {
  protected SimpleDateFormat createFormat() {
    return new SimpleDateFormat("yyyy-MM-dd  HH:mm");
  }

  protected SimpleDateFormat initialValue() {
    return createFormat();
  }
}
