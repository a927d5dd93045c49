/*
 * Per-thread SimpleDateFormat that prints only the 24-hour time of day with seconds and no date
 * part.
 */
package bch.mics;

import java.text.SimpleDateFormat;

final class TimeFormatHolder extends ThreadLocal<SimpleDateFormat> {
  protected SimpleDateFormat createFormat() {
    return new SimpleDateFormat("HH:mm:ss");
  }

  protected SimpleDateFormat initialValue() {
    return createFormat();
  }
}
