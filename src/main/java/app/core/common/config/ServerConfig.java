/*
 * Address and signing key of the diagnostic service. baseUrl is the app's "server_base_url"
 * setting (ServerEnv), so it can point at any server, the local stand-in included, and the key
 * is the setting "diag_server_secret" (PrefsHelper); load(context) reads both, and the clients
 * call it before they send. An empty baseUrl means no server is set.
 */
package app.core.common.config;

import android.content.Context;
import android.text.TextUtils;

import app.core.base.prefs.PrefsHelper;
import app.core.main.config.ServerEnv;

public class ServerConfig {
    public static final String KEY_BASE_URL = "server_base_url";
    public static final String KEY_SECRET = "diag_server_secret";

    public static volatile String baseUrl = "";
    public static volatile String secretKey = "";

    /** Reads the server address and key from the settings, when they are set there. */
    public static void load(Context context) {
        if (context == null) {
            return;
        }
        String url = ServerEnv.getBaseUrl(context);
        if (!TextUtils.isEmpty(url)) {
            baseUrl = url;
        }
        String secret = PrefsHelper.getInstance(context).getString(KEY_SECRET, "");
        if (!TextUtils.isEmpty(secret)) {
            secretKey = secret;
        }
    }
}
