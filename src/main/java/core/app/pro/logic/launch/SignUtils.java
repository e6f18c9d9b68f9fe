package core.app.pro.logic.launch;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

/**
 * Starts screens in split-screen use: when the calling screen shares the display with another app,
 * the new screen opens in the other half instead of covering it.
 */
public class SignUtils {
    private SignUtils() {
    }

    /** True when the system supports several windows (Android 7 and later). */
    public static boolean isAvailable() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    /** Starts the intent, next to the caller when the caller is in split-screen mode. */
    public static void start(Activity activity, Intent intent) {
        if (isAvailable() && activity.isInMultiWindowMode()) {
            intent.addFlags(Intent.FLAG_ACTIVITY_LAUNCH_ADJACENT | Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        activity.startActivity(intent);
    }
}
