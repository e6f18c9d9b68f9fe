/*
 * The smart-link state dialog: the connector's serial number and whether its link is up. Only one
 * is shown at a time (instance).
 */
package app.module.smartlink;

import android.app.Activity;
import android.app.AlertDialog;

import com.renvenix.x431.diag.R;

import app.core.base.prefs.PrefsHelper;
import app.physics.DeviceConnectManager;
import app.physics.device.DeviceInfo;

/**
 * The dialog's title and message are fixed when it is built, so a dialog already on screen does
 * not change if the link goes up or down; show it again to refresh.
 */
public class SmartLinkDialog {
    public static SmartLinkDialog instance;

    public final AlertDialog dialog;

    private SmartLinkDialog(Activity activity) {
        String serialNo = PrefsHelper.getInstance(activity).getString("serialNo");
        DeviceInfo device = DeviceConnectManager.getInstance().device;
        // State 3 is the value VciLink.open sets when the connector answers; no device, or any
        // other state, shows the not-connected message.
        boolean connected = device != null && device.getState() == 3;
        dialog = new AlertDialog.Builder(activity)
                .setTitle(serialNo)
                .setMessage(connected ? R.string.smartlink_connected : R.string.smartlink_not_connected)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }

    public static void show(Activity activity) {
        // Dismissing the visible dialog before replacing instance keeps at most one on screen.
        if (instance != null && instance.dialog.isShowing()) {
            instance.dialog.dismiss();
        }
        instance = new SmartLinkDialog(activity);
        instance.dialog.show();
    }
}
