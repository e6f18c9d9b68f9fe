/*
 * Usage statistics of the home screen: counts each tile tap per function (the counts drive the
 * "sorted by use" order of HomeSortUtils) and tells whether the flow information entry is on
 * (setting "enable_flow_info" of the settings file). Nothing is sent anywhere.
 */
package shared.core.analytics.event.record;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;

import shared.core.main.sort.HomeSortUtils;

public final class StatisticsManager {
    private static final String SETTINGS = "settings";
    private static Context appContext;

    private StatisticsManager() {
    }

    /** Remembers the app context when a screen is created. */
    public static void onActivityCreate(Activity activity) {
        if (activity != null) {
            appContext = activity.getApplicationContext();
        }
    }

    /** Counts one tap on the tile with the given title for the current connector. */
    public static void recordClick(Context context, int titleId) {
        if (context == null || titleId == 0) {
            return;
        }
        String name;
        try {
            name = context.getResources().getResourceEntryName(titleId);
        } catch (Resources.NotFoundException e) {
            return;
        }
        String serialNo = context.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE).getString("serialNo", "");
        HomeSortUtils.addUsage(serialNo, name);
    }

    /** Whether the flow information entry is shown. */
    public static boolean isFlowInfoEnabled() {
        return appContext != null
                && appContext.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE).getBoolean("enable_flow_info", false);
    }
}
