package app.core.client.stats.sign;

import android.content.Context;

/**
 * Usage statistics of the home screen: a tap on a tile is recorded under the tile's name, and
 * pages are reported to the statistics service under a page name.
 */
public class SignUtils {

    private SignUtils() {
    }

    /** Records a tap on the home tile whose title is the given string resource. */
    public static void recordClick(Context context, int titleRes) {
        shared.core.analytics.event.record.StatisticsManager.recordClick(context, titleRes);
    }

    /** The name a screen is reported under: its simple class name. */
    public static String getPageName(String simpleName) {
        return simpleName == null ? "" : simpleName;
    }
}
