/*
 * Per-serial link settings of the connector, kept in the "link_mode" settings file: whether the
 * serial is a Wi-Fi connector, its saved link mode and address, and whether the user has chosen
 * a link for it (setFlag is the same choice under its other name).
 */
package app.physics;

import android.content.Context;
import android.content.SharedPreferences;

import app.core.base.prefs.PrefsHelper;

public class LinkModeStore {
    private static final String FILE = "link_mode";
    private static LinkModeStore instance;

    public static synchronized LinkModeStore getInstance() {
        if (instance == null) {
            instance = new LinkModeStore();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        Context context = PrefsHelper.getAppContext();
        if (context == null) {
            throw new IllegalStateException("No application context yet");
        }
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public boolean isWifiDevice(String serialNo) {
        return serialNo != null && prefs().getBoolean("wifi_" + serialNo, false);
    }

    public boolean isLinkSelected(String serialNo) {
        return serialNo != null && prefs().getBoolean("selected_" + serialNo, false);
    }

    public void setLinkSelected(String serialNo, boolean selected) {
        if (serialNo != null) {
            prefs().edit().putBoolean("selected_" + serialNo, selected).apply();
        }
    }

    public void setFlag(String serialNo, boolean selected) {
        setLinkSelected(serialNo, selected);
    }

    /** Saves the serial's kind (Wi-Fi or not), link mode and address (null keeps the old one). */
    public void saveLinkMode(String serialNo, boolean wifiDevice, int linkMode, String address) {
        if (serialNo == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs().edit()
                .putBoolean("wifi_" + serialNo, wifiDevice)
                .putInt("mode_" + serialNo, linkMode);
        if (address != null) {
            editor.putString("address_" + serialNo, address);
        }
        editor.apply();
    }

    /** The saved link mode of the serial; -1 when none. */
    public int getLinkMode(String serialNo) {
        return serialNo == null ? -1 : prefs().getInt("mode_" + serialNo, -1);
    }
}
