/*
 * Facts of the connector in use that the home screen shows: getSnId is the count of new feedback
 * replies for the device (setting feedback_reply_count), shown as the feedback tile's badge.
 */
package shared.core.device;

import android.content.Context;

import app.platform.common.prefs.PreferencesManager;

public class DeviceInfo {
    private static DeviceInfo instance;
    private final Context context;

    private DeviceInfo(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized DeviceInfo getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceInfo(context);
        }
        return instance;
    }

    /** The count of new feedback replies of the device, 0 when none is known. */
    public int getSnId() {
        return PreferencesManager.getInstance(context).getInt("feedback_reply_count", 0);
    }
}
