/*
 * Joins the tablet's Wi-Fi to a WPA2 network by name and password (the connector's own network,
 * named after its serial number, after a firmware update restarted it). Uses the Wi-Fi manager's
 * network list; Android 10 and later do not let apps do this and get false.
 */
package common.app.device.link.wifi;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.Log;

public class WifiConnector {
    private static final String TAG = "WifiConnector";
    private static WifiConnector instance;

    private final WifiManager wifiManager;

    private WifiConnector(Context context) {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public static synchronized WifiConnector getInstance(Context context) {
        if (instance == null) {
            instance = new WifiConnector(context);
        }
        return instance;
    }

    /** Connects to the WPA2 network ssid; true when the switch was started. */
    @SuppressWarnings("deprecation")
    public boolean connectWpa2Network(String ssid, String password) {
        if (wifiManager == null || ssid == null || Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Log.w(TAG, "cannot join " + ssid + " from the app");
            return false;
        }
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"" + ssid + "\"";
        config.preSharedKey = "\"" + password + "\"";
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        config.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
        int networkId = -1;
        if (wifiManager.getConfiguredNetworks() != null) {
            for (WifiConfiguration existing : wifiManager.getConfiguredNetworks()) {
                if (config.SSID.equals(existing.SSID)) {
                    networkId = existing.networkId;
                    break;
                }
            }
        }
        if (networkId == -1) {
            networkId = wifiManager.addNetwork(config);
        }
        if (networkId == -1) {
            return false;
        }
        wifiManager.disconnect();
        boolean enabled = wifiManager.enableNetwork(networkId, true);
        wifiManager.reconnect();
        return enabled;
    }
}
