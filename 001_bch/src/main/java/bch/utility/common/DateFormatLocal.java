/*
 * Gives each thread its own lazily created SimpleDateFormat (yyyy-MM-dd HH:mm:ss, English locale),
 * because that class must not be shared across threads.
 */
package bch.utility.common;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

final class DateFormatLocal extends ThreadLocal {

    protected DateFormat createDateFormat() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
    }

    @Override
    protected Object initialValue() {
        return createDateFormat();
    }

}
