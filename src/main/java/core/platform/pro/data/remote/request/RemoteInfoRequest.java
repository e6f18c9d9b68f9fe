/*
 * Reads the remote diagnosis notice of the current connector from the server: GET
 * <server_base_url>/remote/info?serialNo=... answers plain text. The server address is the
 * setting server_base_url and the connector the setting serialNo of the settings file. Blocking:
 * call it off the main thread. Gives "" when the server cannot be reached.
 */
package core.platform.pro.data.remote.request;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import app.core.main.config.ServerEnv;

public class RemoteInfoRequest {
    private final Context context;

    public RemoteInfoRequest(Context context) {
        this.context = context;
    }

    public String fetch() {
        SharedPreferences settings = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
        String base = ServerEnv.getBaseUrl(context);
        HttpUrl baseUrl = TextUtils.isEmpty(base) ? null : HttpUrl.parse(base);
        if (baseUrl == null) {
            return "";
        }
        HttpUrl url = baseUrl.newBuilder().addPathSegments("remote/info")
                .addQueryParameter("serialNo", settings.getString("serialNo", "")).build();
        OkHttpClient client = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS).build();
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            return response.isSuccessful() && response.body() != null ? response.body().string() : "";
        } catch (Exception e) {
            return "";
        }
    }
}
