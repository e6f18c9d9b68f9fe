/*
 * Connector and tablet capabilities the firmware update needs: whether the connector is a
 * SmartLink C (by its serial number, see DeviceStore), and whether the tablet can keep its
 * internet Wi-Fi while joined to the connector's network (settings "is_support_dual_wifi" and
 * "dual_wifi_mode", both off unless set).
 */
package common.app.device.util;

import android.content.Context;

import app.physics.utils.DeviceStore;
import app.core.base.prefs.PrefsHelper;

public class DeviceMgr {
    public static final String KEY_SUPPORT_DUAL_WIFI = "is_support_dual_wifi";
    public static final String KEY_DUAL_WIFI_MODE = "dual_wifi_mode";

    public static boolean isSmartLinkC(Context context, String serialNo) {
        return DeviceStore.isSmartLinkC(context, serialNo);
    }

    public static boolean isSupportDualWifi(Context context) {
        return PrefsHelper.getInstance(context).getBoolean(KEY_SUPPORT_DUAL_WIFI, false);
    }

    public static boolean isDualWifiMode(Context context) {
        return PrefsHelper.getInstance(context).getBoolean(KEY_DUAL_WIFI_MODE, false);
    }
}
