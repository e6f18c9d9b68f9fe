/*
 * The diagnosis session's current screen: the activity a diagnosis fragment attached to, and
 * whether that screen belongs to a remote diagnosis.
 */
package core.base.pro.activity.diagnose.session;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class DiagnoseSessionHelper {
    private static final DiagnoseSessionHelper INSTANCE = new DiagnoseSessionHelper();

    private WeakReference<Activity> activity = new WeakReference<>(null);
    private boolean remote;

    public static DiagnoseSessionHelper getInstance() {
        return INSTANCE;
    }

    /** A diagnosis screen attached to activity; remote is true in a remote diagnosis. */
    public synchronized void attach(Activity activity, boolean remote) {
        this.activity = new WeakReference<>(activity);
        this.remote = remote;
    }
}
