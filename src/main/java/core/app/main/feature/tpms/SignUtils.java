package core.app.main.feature.tpms;

import android.content.Context;

import app.adas.diag.AdasPaths;

/**
 * Whether this edition offers the tyre-pressure (TPMS) functions: the boolean setting
 * "flag_tpms" in the app's "settings" SharedPreferences (false when unset).
 */
public class SignUtils {
    private SignUtils() {
    }

    public static boolean isTpmsSupported() {
        Context context = AdasPaths.getAppContext();
        return context != null && context.getSharedPreferences("settings", Context.MODE_PRIVATE).getBoolean("flag_tpms", false);
    }
}
