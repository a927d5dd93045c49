package bch.mics;

import java.text.SimpleDateFormat;

/**
 * Thread-local implementation for creating and holding date formatting object that
 * is needed for formatting date values on whole day objects.
 */
final class DateFormatHolder extends ThreadLocal<SimpleDateFormat> {

    /**
     * SimpleDateFormat instances are not thread-safe, so each thread gets its own instance through
     * initialValue. The pattern is a four-digit year, then two-digit month and day, separated by
     * dashes.
     */
    protected SimpleDateFormat createDateFormat() {
        return new SimpleDateFormat("yyyy-MM-dd");
    }

    protected SimpleDateFormat initialValue() {
        return createDateFormat();
    }
}
