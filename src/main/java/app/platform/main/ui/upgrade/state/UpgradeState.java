/*
 * State of the app's own update, shared by the screens of one process: the progress dialog shown
 * while the new APK downloads or installs, and whether an installation is running. The home
 * screen checks both before it offers another update.
 */
package app.platform.main.ui.upgrade.state;

import android.app.Dialog;
import android.content.Context;

public class UpgradeState {
    private static UpgradeState instance;

    public volatile Dialog progressDialog;
    public volatile boolean installing;

    public static synchronized UpgradeState get(Context context) {
        if (instance == null) {
            instance = new UpgradeState();
        }
        return instance;
    }
}
