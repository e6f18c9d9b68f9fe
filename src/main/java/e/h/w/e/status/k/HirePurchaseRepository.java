/*
 * Fetches the hire-purchase state of a serial number from the vendor cloud: the service address
 * comes from the server configuration (urlManager), the form parameters are posted by httpManager
 * and the JSON answer is parsed with Gson. No answer is a RequestException.
 */
package e.h.w.e.status.k;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import app.core.base.net.http.RequestException;
import app.core.base.net.http.RequestParams;
import lib.app.pro.data.config.ConfigReader;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class HirePurchaseRepository {
    public final Context context;
    public final ConfigReader urlManager;
    public final HttpManager httpManager = new HttpManager();
    public RequestParams params;

    public HirePurchaseRepository(Context context) {
        this.context = context;
        this.urlManager = ConfigReader.getInstance(context);
    }

    /** The JSON text as type; text that is not such JSON is a RequestException. */
    public <T> T parseJson(String json, Class<T> type) throws RequestException {
        try {
            return new Gson().fromJson(json, type);
        } catch (JsonSyntaxException e) {
            throw new RequestException("Bad answer: " + json, e);
        }
    }

    /** Posts form parameters and returns the answer's text. */
    public static class HttpManager {
        private final OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .build();

        public String request(String url, RequestParams params) throws RequestException {
            Request.Builder builder = new Request.Builder().url(url);
            if (params != null) {
                builder.post(params.toFormBody());
            }
            try (Response response = client.newCall(builder.build()).execute()) {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    throw new RequestException("HTTP " + response.code() + " from " + url);
                }
                return body.string();
            } catch (IOException | IllegalArgumentException e) {
                throw new RequestException("Request failed: " + url, e);
            }
        }
    }
}
