package lib.app.pro.data.config;

import android.content.Context;
import android.text.TextUtils;

import app.core.base.net.http.RequestException;
import app.core.base.prefs.PrefsHelper;
import app.core.main.config.ServerEnv;

/**
 * Reads the server configuration: named values and service addresses. A value stored in the
 * settings under "config_" + key wins (the app saves the server's configuration there); an
 * address without one is the service's path on the vendor cloud, moved by "server_base_url"
 * (see ServerEnv).
 */
public class ConfigReader {

    private static final String DEFAULT_HOST = "http://config.example/";

    private static final ConfigReader INSTANCE = new ConfigReader();

    private ConfigReader() {
    }

    public static ConfigReader getInstance(Context context) {
        PrefsHelper.remember(context);
        return INSTANCE;
    }

    /** The configured value of key, "" when none. */
    public String getValue(String key) throws RequestException {
        PrefsHelper prefs = PrefsHelper.getDefault();
        return prefs == null ? "" : prefs.getString("config_" + key, "");
    }

    public String getProperty(String key) throws RequestException {
        return getValue(key);
    }

    /** The address of a service, e.g. getUrl("dlVelreVoPack.action"). */
    public String getUrl(String key) throws RequestException {
        String url = getValue(key);
        if (TextUtils.isEmpty(url)) {
            url = DEFAULT_HOST + key;
        }
        return ServerEnv.resolve(null, url);
    }
}
