/*
 * Per-thread SimpleDateFormat for ISO-style timestamps with milliseconds and a numeric zone offset
 * such as +0100.
 */
package bch.mics;

import java.text.SimpleDateFormat;

final class IsoTimestampFormatHolder extends ThreadLocal<SimpleDateFormat> {
  protected SimpleDateFormat createFormat() {
    return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
  }

  protected SimpleDateFormat initialValue() {
    return createFormat();
  }
}
