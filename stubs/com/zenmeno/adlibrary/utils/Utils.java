/*
 * Stand-in for the ad network SDK's time helpers (not served). Times are Unix seconds as text.
 */
package com.zenmeno.adlibrary.utils;

import java.util.Calendar;

public final class Utils {
    private Utils() {
    }

    /** The time (seconds, as text) the given number of days from now. */
    public static String dateToStamp(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, days);
        return String.valueOf(calendar.getTimeInMillis() / 1000);
    }

    public static int getDay(String seconds) {
        return field(seconds, Calendar.DAY_OF_YEAR) + 1000 * field(seconds, Calendar.YEAR);
    }

    public static int getWeek(String seconds) {
        return field(seconds, Calendar.WEEK_OF_YEAR) + 100 * field(seconds, Calendar.YEAR);
    }

    public static int getMonth(String seconds) {
        return field(seconds, Calendar.MONTH) + 100 * field(seconds, Calendar.YEAR);
    }

    public static int getYear(String seconds) {
        return field(seconds, Calendar.YEAR);
    }

    /** A calendar field of the time; -1 for text that is no time. */
    private static int field(String seconds, int field) {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(Long.parseLong(seconds.trim()) * 1000);
            return calendar.get(field);
        } catch (RuntimeException e) {
            return -1;
        }
    }
}
