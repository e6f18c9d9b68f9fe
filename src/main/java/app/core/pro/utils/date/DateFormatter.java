package app.core.pro.utils.date;

import java.util.Calendar;

/**
 * Formats the current time with a pattern of these fields: YYYY year, MM month, DD day,
 * hh hour (0-23), mm minute, ss second (e.g. "YYYY-MM-DD hh:mm:ss" gives
 * "2024-05-06 13:04:05"). Other characters are kept as they are.
 */
public class DateFormatter {
    private DateFormatter() {
    }

    /** The current time in the pattern. */
    public static String format(String pattern) {
        return format(pattern, Calendar.getInstance());
    }

    public static String formatNow(String pattern) {
        return format(pattern);
    }

    private static String format(String pattern, Calendar time) {
        if (pattern == null) {
            return "";
        }
        return pattern
                .replace("YYYY", pad(time.get(Calendar.YEAR), 4))
                .replace("MM", pad(time.get(Calendar.MONTH) + 1, 2))
                .replace("DD", pad(time.get(Calendar.DAY_OF_MONTH), 2))
                .replace("hh", pad(time.get(Calendar.HOUR_OF_DAY), 2))
                .replace("mm", pad(time.get(Calendar.MINUTE), 2))
                .replace("ss", pad(time.get(Calendar.SECOND), 2));
    }

    private static String pad(int value, int width) {
        StringBuilder text = new StringBuilder(String.valueOf(value));
        while (text.length() < width) {
            text.insert(0, '0');
        }
        return text.toString();
    }
}
