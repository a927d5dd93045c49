/*
 * Date and elapsed-time helpers built on per-thread formatters and the default time zone.
 * formatNow uses the thread's yyyy-MM-dd HH:mm:ss formatter. isToday relies on a cached start of
 * the current day that getTodayStart refreshes through startOfDay. formatElapsed picks a unit band
 * from the absolute difference and renders the signed value; timeAgo measures that difference from
 * now.
 */
package bch.utility.common;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public final class TimeUtil {

    private static final ThreadLocal decimalFormat = new DecimalFormatLocal();
    private static final ThreadLocal dateFormat = new DateFormatLocal();
    
    public static String formatNow() {
        return ((DateFormat) dateFormat.get()).format(new Date());
    }
    
    /**
     * format the current time with the given format
     */
    public static String formatNow(final DateFormat dateFormat) {
        return dateFormat.format(new Date());
    }

    /**
     * Cached midnight of the current day, shared by all threads and guarded by the class lock of
     * getTodayStart; 0 means it has not been computed yet.
     */
    private static long todayStart = 0;

    public static synchronized long getTodayStart() {
        final long diff = System.currentTimeMillis() - todayStart;
        // Recomputes when the clock is before the cached start or a full 24 hours past it, so the
        // first call, with the cache at 0, always computes it.
        if (diff < 0 || diff >= 86400000L) {
            todayStart = startOfDay(System.currentTimeMillis());
        }
        return todayStart;
    }

    /**
     * getTime in milliseconds of the start of day (00:00:00)
     * 
     * @param millis -
     *            time in milliseconds
     * @return long - time
     */
    public static synchronized long startOfDay(final long millis) {
        // Uses the default time zone and locale, so the result is local midnight.
        final Calendar calendar = GregorianCalendar.getInstance();
        calendar.setTimeInMillis(millis);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    public static boolean isToday(final long millis) {
        final long todayStart = getTodayStart();
        // Today is the half-open window from that midnight to 24 hours later.
        if ((millis - todayStart < 0) || (millis - todayStart >= 86400000L)) {
            return false;
        }
        return true;
    }

    public static boolean isSameDay(Date d1, Date d2) {
        // Dates more than 24 hours apart are never the same day. Within that span only the day of
        // month is compared, so the 5th at 23:00 and the 6th at 01:00 are 2 hours apart but give
        // false.
        if (Math.abs(d1.getTime() - d2.getTime()) > 86400000L) {
            return false;
        }
        final Calendar cal1 = toCalendar(d1);
        final Calendar cal2 = toCalendar(d2);

        if (cal1.get(Calendar.DAY_OF_MONTH) == cal2.get(Calendar.DAY_OF_MONTH)) {
            return true;
        }
        return false;
    }

    public static Calendar toCalendar(Date date) {
        final Calendar cal = GregorianCalendar.getInstance();
        cal.setTime(date);
        return cal;
    }

    /**
     * convert the millis elapsed since the given epoch time to a human
     * readable format.
     */
    public final static String timeAgo(final long absEpochMillis) {
        return formatElapsed(System.currentTimeMillis()
                - absEpochMillis);
    }

    public final static String formatElapsed(final long elapsedMillis) {
        final long absDiff = Math.abs(elapsedMillis);
        // Bands are chosen by absolute size, but the signed value is printed, so a future time
        // gives a negative number in the same band; a month counts as 30 days and a year as 360.
        if (absDiff < 1000L) {
            return elapsedMillis + "";
        } else if (absDiff < 60000L) {
            return roundToInt(elapsedMillis
                    / 1000.0) + "";
        } else if (absDiff < 3600000L) {
            final double minutes = elapsedMillis
                    / 1000.0 / 60;
            // For example, 90000 ms is 1.5 minutes, under 2, so the one-decimal format prints 1.5,
            // while 150000 ms is 2.5 minutes and rounds to 3.
            if (minutes < 2) {
                return ((DecimalFormat) decimalFormat.get()).format(minutes)
                        + "";
            } else {
                return roundToInt(minutes) + "";
            }
        } else if (absDiff < 86400000L) {
            return ((DecimalFormat) decimalFormat.get())
                    .format(elapsedMillis
                            / 1000.0 / 3600)
                    + "";
        } else if (absDiff < 2592000000L) {
            final double days = elapsedMillis
                    / 1000.0 / 3600 / 24;
            // For example, 129600000 ms is 1.5 days and prints 1.5 day, while 216000000 ms is 2.5
            // days and rounds to 3 day.
            if (days < 2) {
                return ((DecimalFormat) decimalFormat.get()).format(days)
                        + " day";
            } else {
                final int iDays = roundToInt(days);
                return "" + iDays + " day" + ((iDays != 1) ? "" : "");
            }
        } else if (absDiff < 33696000000L) {
            // This band covers 30 days up to 390 days, that is 13 thirty-day months.
            final double months = elapsedMillis
                    / 1000.0 / 3600 / 24 / 30;
            if (months < 1.5d) {
                return ((DecimalFormat) decimalFormat.get()).format(months)
                        + " month";
            }
            final int iMonths = roundToInt(months);
            return iMonths + " month" + ((iMonths != 1) ? "" : "");
        } else {
            final double years = elapsedMillis
                    / 1000.0 / 3600 / 24 / 30 / 12;
            if (years < 1.5d) {
                return ((DecimalFormat) decimalFormat.get()).format(years)
                        + " year";
            }
            final int iYears = roundToInt(years);
            return "" + iYears + " year" + ((iYears != 1) ? "" : "");
        }
    }

    private static int roundToInt(final double d) {
        // Math.round rounds halves upward, so 2.5 becomes 3 and -2.5 becomes -2.
        return (int) Math.round(d);
    }
}
