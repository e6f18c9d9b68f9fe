/*
 * Fetches the heavy-duty reset data of a connector from the server named by the setting
 * server_base_url: the reset configuration (request 50005, GET reset/config) and the heavy-duty
 * traditional diagnosis menu (request 50006, GET reset/menu). Blocking: call it off the main
 * thread. A missing server address or a failed call throws RequestException.
 */
package common.core.app.model.reset.request;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.concurrent.TimeUnit;

import app.core.base.net.http.RequestException;
import app.core.main.config.ServerEnv;
import app.module.hdpro.model.CommerCarMenuResult;
import common.core.app.model.home.bean.HotPictureResponse;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ResetDataRequester {
    private final Context context;

    public ResetDataRequester(Context context) {
        this.context = context;
    }

    /** The reset functions of the connector, in the given language. */
    public HotPictureResponse requestResetConfig(String serialNo, String languageCode) throws RequestException {
        HttpUrl url = base().newBuilder().addPathSegments("reset/config")
                .addQueryParameter("serialNo", serialNo == null ? "" : serialNo)
                .addQueryParameter("lan", languageCode == null ? "" : languageCode).build();
        return get(url, HotPictureResponse.class);
    }

    /** The heavy-duty menu of the connector: type 1002 names it, reserve is passed through. */
    public CommerCarMenuResult requestReset(String serialNo, Integer type, Integer reserve) throws RequestException {
        HttpUrl url = base().newBuilder().addPathSegments("reset/menu")
                .addQueryParameter("serialNo", serialNo == null ? "" : serialNo)
                .addQueryParameter("type", String.valueOf(type))
                .addQueryParameter("reserve", String.valueOf(reserve)).build();
        return get(url, CommerCarMenuResult.class);
    }

    private HttpUrl base() throws RequestException {
        String base = ServerEnv.getBaseUrl(context);
        HttpUrl url = TextUtils.isEmpty(base) ? null : HttpUrl.parse(base);
        if (url == null) {
            throw new RequestException("no server address set");
        }
        return url;
    }

    private static <T> T get(HttpUrl url, Class<T> type) throws RequestException {
        OkHttpClient client = new OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS).build();
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                throw new RequestException("HTTP " + response.code());
            }
            return new Gson().fromJson(response.body().string(), type);
        } catch (java.io.IOException e) {
            throw new RequestException(e);
        } catch (com.google.gson.JsonParseException e) {
            throw new RequestException(e);
        }
    }
}
