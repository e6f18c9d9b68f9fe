/*
 * Checks the registration date the server gave for a newly activated connector against this
 * device's clock. check() answers:
 *   0  registered within the last year (free-update year running),
 *   2  registered more than a year ago,
 *  -4  the server has no date for the serial,
 *  -1  the date cannot be read, -2 the date lies in the future, -3 no serial number.
 * The activation screen goes on for 0, 2 and -4 and shows its error dialog otherwise.
 */
package app.core.pro.ui.regdate.check;

import android.content.Context;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class RegDateChecker {
    public static final int WITHIN_YEAR = 0;
    public static final int OVER_YEAR = 2;
    public static final int NO_DATE = -4;
    public static final int UNREADABLE = -1;
    public static final int IN_FUTURE = -2;
    public static final int NO_SERIAL = -3;
    /** Allowed clock difference for a date "in the future". */
    private static final long CLOCK_TOLERANCE_MS = 24L * 60 * 60 * 1000;

    private final Context context;
    public String regDate;
    public String serialNo;

    public RegDateChecker(Context context) {
        this.context = context;
    }

    public int check() {
        if (TextUtils.isEmpty(serialNo)) {
            return NO_SERIAL;
        }
        if (TextUtils.isEmpty(regDate)) {
            return NO_DATE;
        }
        Date date = parse(regDate.trim());
        if (date == null) {
            return UNREADABLE;
        }
        long now = System.currentTimeMillis();
        if (date.getTime() > now + CLOCK_TOLERANCE_MS) {
            return IN_FUTURE;
        }
        Calendar yearAgo = Calendar.getInstance();
        yearAgo.setTimeInMillis(now);
        yearAgo.add(Calendar.YEAR, -1);
        return date.before(yearAgo.getTime()) ? OVER_YEAR : WITHIN_YEAR;
    }

    private static Date parse(String text) {
        String[] patterns = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"};
        for (String pattern : patterns) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            format.setLenient(false);
            try {
                return format.parse(text);
            } catch (ParseException e) {
                // next pattern
            }
        }
        return null;
    }
}
