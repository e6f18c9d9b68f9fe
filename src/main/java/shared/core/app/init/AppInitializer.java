/*
 * Per-screen start of the app's shared state: when the process was started on a screen without
 * the Application's start (a restored task), the application context and the flags are set up
 * here once; every screen that starts is remembered as the current one.
 */
package shared.core.app.init;

import android.app.Activity;

import com.renvenix.x431pro.activity.GDApplication;

import java.lang.ref.WeakReference;

public final class AppInitializer {
    private static WeakReference<Activity> current = new WeakReference<Activity>(null);

    private AppInitializer() {
    }

    public static synchronized void init(Activity activity) {
        if (GDApplication.appContext == null) {
            GDApplication.appContext = activity.getApplicationContext();
            GDApplication.loadFlags(activity);
        }
        current = new WeakReference<Activity>(activity);
    }

    /** The screen that started last, or null when it is gone. */
    public static synchronized Activity getCurrentActivity() {
        return current.get();
    }
}
