/*
 * Usage statistics: counts how often each numbered page or action is used, kept in the
 * "analytics" preferences (key "event_<id>"). track and report are the same operation.
 */
package lib.shared.app.module.stats;

import android.content.Context;
import android.content.SharedPreferences;

import app.core.base.prefs.PrefsHelper;

public class Analytics {
    private static final Analytics INSTANCE = new Analytics();

    private Analytics() {
    }

    public static Analytics getInstance() {
        return INSTANCE;
    }

    /** Counts one use of event id; nothing happens before the app has a context. */
    public void track(int id) {
        Context context = PrefsHelper.getAppContext();
        if (context == null) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences("analytics", Context.MODE_PRIVATE);
        String key = "event_" + id;
        prefs.edit().putInt(key, prefs.getInt(key, 0) + 1).apply();
    }

    public void report(int id) {
        track(id);
    }

    /** How often event id was counted. */
    public int getCount(int id) {
        Context context = PrefsHelper.getAppContext();
        if (context == null) {
            return 0;
        }
        return context.getSharedPreferences("analytics", Context.MODE_PRIVATE).getInt("event_" + id, 0);
    }
}
