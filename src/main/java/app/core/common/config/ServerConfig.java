/*
 * Address and signing key of the diagnostic service. baseUrl comes from the setting
 * "diag_server_url" in the app's default shared preferences, else the app's "server_base_url"
 * setting (ServerEnv), so it can point at any server, the local stand-in included; load(context) reads it. An empty baseUrl means no server is set.
 */
package app.core.common.config;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;

public class ServerConfig {
    public static final String KEY_BASE_URL = "diag_server_url";
    public static final String KEY_SECRET = "diag_server_secret";

    public static volatile String baseUrl = "";
    public static volatile String secretKey = "";

    /** Reads the server address and key from the settings, when they are set there. */
    public static void load(Context context) {
        if (context == null) {
            return;
        }
        String url = PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_BASE_URL, "");
        if (TextUtils.isEmpty(url)) {
            url = app.core.main.config.ServerEnv.getBaseUrl(context);
        }
        if (!TextUtils.isEmpty(url)) {
            baseUrl = url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
        }
        String secret = PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_SECRET, "");
        if (!TextUtils.isEmpty(secret)) {
            secretKey = secret;
        }
    }
}
