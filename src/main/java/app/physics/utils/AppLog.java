package app.physics.utils;

import android.util.Log;

/** Log of the connector and firmware code: callers test the flag before building a message. */
public class AppLog {
    /** Whether connector logging is on. */
    public static final boolean enabled = true;
    /** The same flag under the name the firmware updater reads. */
    public static final boolean isDebug = enabled;

    private AppLog() {
    }

    public static void log(String tag, String msg) {
        if (enabled) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void logError(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
