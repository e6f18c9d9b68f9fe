package app.core.common.util;

import android.util.Log;

/**
 * The app's log: every level hands on to android.util.Log. The callers use several names for the
 * same level (d/debug/logDebug/a, i/info/logInfo/log/print, ...); each name hands on to one method.
 */
public class LogUtil {
    private static final String TAG = "LogUtil";

    private LogUtil() {
    }

    public static void verbose(String tag, Object msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void debug(String tag, Object msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void d(String tag, Object msg) {
        debug(tag, msg);
    }

    public static void a(String tag, Object msg) {
        debug(tag, msg);
    }

    public static void logDebug(String tag, Object msg) {
        debug(tag, msg);
    }

    public static void info(String tag, Object msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void i(String tag, Object msg) {
        info(tag, msg);
    }

    public static void logInfo(String tag, Object msg) {
        info(tag, msg);
    }

    public static void log(String tag, Object msg) {
        info(tag, msg);
    }

    /** Logs the parts one after another (a single array counts as its parts). */
    public static void print(String tag, Object... parts) {
        StringBuilder builder = new StringBuilder();
        if (parts != null) {
            for (Object part : parts) {
                builder.append(part);
            }
        }
        info(tag, builder);
    }

    /** Logs String.format(format, args). */
    public static void printFormat(String format, Object... args) {
        info(TAG, String.format(format, args));
    }

    public static void warn(String tag, Object msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void logWarn(String tag, Object msg) {
        warn(tag, msg);
    }

    public static void error(String tag, Object msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, Object msg) {
        error(tag, msg);
    }

    public static void error(Throwable e) {
        Log.e(TAG, String.valueOf(e), e);
    }

    public static void logError(Throwable e) {
        error(e);
    }
}
