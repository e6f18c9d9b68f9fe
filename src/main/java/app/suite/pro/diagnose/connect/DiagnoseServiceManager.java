/*
 * The connector page for the service editions and pad layouts: the same page as
 * ConnectionManager, kept as its own instance, which current() returns once it exists.
 */
package app.suite.pro.diagnose.connect;

import android.content.Context;

public class DiagnoseServiceManager extends ConnectionManager {

    private static DiagnoseServiceManager instance;

    private DiagnoseServiceManager(Context context) {
        super(context);
    }

    public static synchronized DiagnoseServiceManager getInstance(Context context) {
        if (instance == null) {
            instance = new DiagnoseServiceManager(context);
        }
        return instance;
    }

    /** The instance, or null before getInstance was first called. */
    public static synchronized DiagnoseServiceManager current() {
        return instance;
    }

    /** Listener told of connection changes (same as setListener). */
    public void setCallback(Listener callback) {
        setListener(callback);
    }

    /** Told when the vehicle screen switches between compact and full mode (hides its tab strip). */
    public lib.core.app.module.screen.display.mode.ScreenModeCallback tabSwitchListener;

    public void setTabSwitchListener(lib.core.app.module.screen.display.mode.ScreenModeCallback listener) {
        this.tabSwitchListener = listener;
    }
}
