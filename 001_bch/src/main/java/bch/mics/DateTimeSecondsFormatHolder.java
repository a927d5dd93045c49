/*
 * Per-thread SimpleDateFormat for a date and a time to the second, joined by two spaces rather
 * than one.
 */
package bch.mics;

import java.text.SimpleDateFormat;

final class DateTimeSecondsFormatHolder extends ThreadLocal<SimpleDateFormat> {
  protected SimpleDateFormat createFormat() {
    return new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");
  }

  protected SimpleDateFormat initialValue() {
    return createFormat();
  }
}
