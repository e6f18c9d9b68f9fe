package app.core.client.stats.sign;

import android.content.Context;
import android.util.Log;

/**
 * Usage statistics of the home screen: a tap on a tile is recorded under the tile's name, and
 * pages are reported to the statistics service under a page name.
 */
public class SignUtils {
    private static final String TAG = "UsageStats";

    private SignUtils() {
    }

    /** Records a tap on the home tile whose title is the given string resource. */
    public static void recordClick(Context context, int titleRes) {
        if (context == null) {
            return;
        }
        Log.i(TAG, "click: " + context.getString(titleRes));
    }

    /** The name a screen is reported under: its simple class name. */
    public static String getPageName(String simpleName) {
        return simpleName == null ? "" : simpleName;
    }
}
