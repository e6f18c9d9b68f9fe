/*
 * Device features switched by the settings: printing (ServerEnv.PRINTER_ENABLED, off unless set).
 */
package app.core.main.util;

import android.content.Context;

import app.core.base.prefs.PrefsHelper;
import app.core.main.config.ServerEnv;

public class DeviceConfig {
    private DeviceConfig() {
    }

    public static boolean isPrintEnabled(Context context) {
        return context != null && PrefsHelper.getInstance(context).getBoolean(ServerEnv.PRINTER_ENABLED, false);
    }
}
