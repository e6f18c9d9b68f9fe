package app.core.diag.util.stats;

import android.content.Context;
import android.util.Log;

/**
 * Page statistics: screens report here, under their page name, when the user leaves them
 * (their onPause). The callers use several names for this one report.
 */
public class BitmapUtils {
    private static final String TAG = "PageStats";

    private BitmapUtils() {
    }

    /** Records that the page was left. */
    public static void onPageEnd(Context context, String pageName) {
        if (context != null) {
            Log.i(TAG, "page end: " + pageName);
        }
    }

    public static void onPagePause(Context context, String pageName) {
        onPageEnd(context, pageName);
    }

    public static void recordPage(Context context, String pageName) {
        onPageEnd(context, pageName);
    }

    public static void release(Context context, String pageName) {
        onPageEnd(context, pageName);
    }

    public static void recycle(Context context, String pageName) {
        onPageEnd(context, pageName);
    }
}
