/*
 * Requests of the ADAS service: card registration and the ADAS key of a serial number (standard
 * and HD). AdasManager builds each request; this class gives it what it needs: the context, an
 * HTTP client (OkHttp 3, form POST), the addresses (urlConfig) and JSON parsing (gson).
 *
 * Addresses are built from the setting "server_base_url" of the app's "settings" file (e.g.
 * "http://127.0.0.1:8080") followed by the endpoint path; with no base set, urlConfig gives ""
 * and the caller uses its own default address. The settings "test_server" and "debug_server"
 * (booleans) pick the vendor's test or debug server instead.
 */
package app.core.diag.data.api.adas;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import app.core.base.net.http.RequestException;
import app.core.base.net.http.RequestParams;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import app.core.main.config.ServerEnv;

public class AdasApi {

    public static final String SETTINGS_FILE = "settings";

    private static final Gson GSON = new Gson();

    public final Context context;
    public final HttpClient httpClient;
    public final UrlConfig urlConfig;
    /** The vendor's test server is in use (setting "test_server"). */
    public final boolean isTestServer;
    /** The vendor's debug server is in use (setting "debug_server"). */
    public final boolean isDebugServer;

    public AdasApi(Context context) {
        this.context = context;
        SharedPreferences settings = context.getSharedPreferences(SETTINGS_FILE, Context.MODE_PRIVATE);
        this.httpClient = new HttpClient();
        this.urlConfig = new UrlConfig(context);
        this.isTestServer = settings.getBoolean("test_server", false);
        this.isDebugServer = settings.getBoolean("debug_server", false);
    }

    /** Reads a JSON answer into type; an unreadable answer is a RequestException. */
    public <T> T parseJson(String json, Class<T> type) throws RequestException {
        try {
            return GSON.fromJson(json, type);
        } catch (JsonParseException e) {
            throw new RequestException("Unreadable answer", e);
        }
    }

    /** Addresses of the ADAS endpoints by configuration key. */
    public static class UrlConfig {
        private static final Map<String, String> PATHS = new HashMap<String, String>();

        static {
            PATHS.put("adas_register_url", "/rest/syscode/adasCardReg.json");
            PATHS.put("adas_get_data_url", "/rest/syscode/getAdasKeyBySn.json");
            PATHS.put("adas_get_data_hd_url", "/rest/syscode/getHdAdasKeyBySn.json");
        }

        private final Context context;

        UrlConfig(Context context) {
            this.context = context;
        }

        /** "server_base_url" + the key's path; "" when no base is set or the key is unknown. */
        public String getUrl(String key) {
            String path = PATHS.get(key);
            String base = ServerEnv.getBaseUrl(context);
            if (path == null || TextUtils.isEmpty(base)) {
                return "";
            }
            return base + path;
        }
    }

    /** Blocking form POST through OkHttp 3; call it off the main thread. */
    public static class HttpClient {
        private static OkHttpClient client;

        private static synchronized OkHttpClient client() {
            if (client == null) {
                client = new OkHttpClient.Builder()
                        .connectTimeout(30, TimeUnit.SECONDS)
                        .readTimeout(30, TimeUnit.SECONDS)
                        .build();
            }
            return client;
        }

        /**
         * Posts params as a form to url and returns the answer's body. tag marks the call (null for
         * none). No answer or an HTTP error status is a RequestException.
         */
        public String post(Object tag, String url, RequestParams params) throws RequestException {
            FormBody.Builder form = new FormBody.Builder();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.paramMap.entrySet()) {
                    form.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
                }
            }
            Request request;
            try {
                request = new Request.Builder().url(url).tag(tag).post(form.build()).build();
            } catch (IllegalArgumentException e) {
                throw new RequestException("Bad address: " + url, e);
            }
            try (Response response = client().newCall(request).execute()) {
                if (!response.isSuccessful()) {
                    throw new RequestException("HTTP " + response.code() + " from " + url);
                }
                ResponseBody body = response.body();
                return body == null ? "" : body.string();
            } catch (IOException e) {
                throw new RequestException("No answer from " + url, e);
            }
        }
    }
}
