/*
 * The OEM secret-key service: posts the request JSON (account and the vehicle's signing data) and
 * returns its answer. The service address is the app's server base (ServerEnv); no key is made here.
 */
package app.logic.oem.remote;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import app.core.base.net.http.RequestException;
import app.core.main.config.ServerEnv;
import app.logic.oem.model.SecretKeyResponse;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class OemService {
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    private final Context context;

    public OemService(Context context) {
        this.context = context;
    }

    /** The service's answer to the request JSON; null when it answered nothing usable. */
    public SecretKeyResponse getSecretKey(String requestJson) throws RequestException {
        String base = ServerEnv.getBaseUrl(context);
        HttpUrl url = TextUtils.isEmpty(base) ? null : HttpUrl.parse(base);
        if (url == null) {
            throw new RequestException("No OEM service address set (setting server_base_url)");
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                requestJson == null ? "" : requestJson);
        Request request = new Request.Builder().url(url.newBuilder().addPathSegments("secretKey").build()).post(body).build();
        try (Response response = CLIENT.newCall(request).execute()) {
            ResponseBody responseBody = response.body();
            if (!response.isSuccessful() || responseBody == null) {
                return null;
            }
            return new Gson().fromJson(responseBody.string(), SecretKeyResponse.class);
        } catch (IOException | JsonSyntaxException e) {
            throw new RequestException("OEM service request failed", e);
        }
    }
}
