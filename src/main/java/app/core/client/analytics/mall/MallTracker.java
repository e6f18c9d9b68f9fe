package app.core.client.analytics.mall;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import app.core.base.prefs.PrefsHelper;

/**
 * Usage statistics of the home tiles, tools and mall pages: each event (the device serial and
 * a label naming what was used) is counted in the preferences file "stats" under the label,
 * with the time of its last use, and logged.
 */
public class MallTracker {

    private static final String TAG = "MallTracker";
    private static final String FILE_NAME = "stats";

    /** The tracker; Tracker.instance, Holder.INSTANCE and Holder.reporter are the same one. */
    public static final MallTracker instance = new MallTracker();

    public static class Tracker {
        public static final MallTracker instance = MallTracker.instance;

        private Tracker() {
        }
    }

    public static class Holder {
        public static final MallTracker INSTANCE = MallTracker.instance;
        public static final MallTracker reporter = MallTracker.instance;

        private Holder() {
        }
    }

    private MallTracker() {
    }

    /** Counts one use of label by the device with the given serial. */
    public synchronized void trackEvent(String serialNo, String label) {
        Log.i(TAG, "event " + label + " sn=" + serialNo);
        Context context = PrefsHelper.getAppContext();
        if (context == null || label == null) {
            return;
        }
        SharedPreferences stats = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        stats.edit()
                .putInt("count_" + label, stats.getInt("count_" + label, 0) + 1)
                .putLong("last_" + label, System.currentTimeMillis())
                .apply();
    }

    public void track(String serialNo, String label) {
        trackEvent(serialNo, label);
    }

    public void log(String serialNo, String label) {
        trackEvent(serialNo, label);
    }

    /** Counts a visit of a web page (the mall) under its title. */
    public void recordVisit(String url, String title) {
        Log.i(TAG, "visit " + url);
        trackEvent(url, title);
    }
}
