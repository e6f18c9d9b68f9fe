/*
 * The partner vehicle service the diagnostic library talks to during diagnosis: vehicle info by
 * VIN, token refresh, report upload, login record of the provider's device, and energy return.
 * The service address is the app's server base (ServerEnv); the partner token (SKY_TOKEN) goes as header
 * "token"; answers are JSON.
 */
package app.logic.sky.remote;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import app.core.base.net.http.RequestException;
import app.core.base.prefs.PrefsHelper;
import app.core.main.config.ServerEnv;
import app.logic.base.BaseResponse;
import app.logic.sky.model.SkyCarInfoResponse;
import app.logic.sky.model.SkyLoginResponse;
import app.logic.sky.model.SkyProviderResponse;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class SkyService {
    /**
     * One client is shared by all instances, with a connect timeout of 15 s and a read timeout of
     * 30 s.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    /**
     * Used on each call to read the server base and the SKY_TOKEN setting.
     */
    private final Context context;
    private final Gson gson = new Gson();

    public SkyService(Context context) {
        this.context = context;
    }

    public SkyCarInfoResponse getCarInfo(String vin) throws RequestException {
        // A null vin is sent as an empty field.
        return post("carInfo", new FormBody.Builder().add("vin", orEmpty(vin)).build(), SkyCarInfoResponse.class);
    }

    public SkyLoginResponse refreshToken(String refreshToken) throws RequestException {
        return post("refreshToken", new FormBody.Builder().add("refreshToken", orEmpty(refreshToken)).build(),
                SkyLoginResponse.class);
    }

    public BaseResponse uploadReport(String reportJson) throws RequestException {
        return post("uploadReport", new FormBody.Builder().add("report", orEmpty(reportJson)).build(), BaseResponse.class);
    }

    public SkyProviderResponse loginSuccess(String providerId, String deviceId, int networkType, String equipment)
            throws RequestException {
        // networkType goes as decimal text; null ids and equipment go as empty fields.
        return post("loginSuccess", new FormBody.Builder()
                .add("serviceProviderId", orEmpty(providerId))
                .add("deviceId", orEmpty(deviceId))
                .add("networkType", String.valueOf(networkType))
                .add("equipment", orEmpty(equipment))
                .build(), SkyProviderResponse.class);
    }

    public SkyProviderResponse returnEnergy(int providerId) throws RequestException {
        // The provider id is sent as decimal text in field "id".
        return post("returnEnergy", new FormBody.Builder().add("id", String.valueOf(providerId)).build(),
                SkyProviderResponse.class);
    }

    /**
     * Shared path of all calls: it resolves the base address, appends path as segments, sends the
     * form with the token header and parses the JSON reply into type. A base ending in /api/ plus
     * "carInfo" gives /api/carInfo.
     */
    private <T> T post(String path, FormBody body, Class<T> type) throws RequestException {
        String base = ServerEnv.getBaseUrl(context);
        // An empty or unparsable base throws before any network call.
        HttpUrl url = TextUtils.isEmpty(base) ? null : HttpUrl.parse(base);
        if (url == null) {
            throw new RequestException("No partner service address set (setting server_base_url)");
        }
        // The token is read on every call, so a newly stored token is used at once; with none
        // stored, the header is sent empty.
        String token = PrefsHelper.getInstance(context).getString("SKY_TOKEN", "");
        Request request = new Request.Builder().url(url.newBuilder().addPathSegments(path).build())
                .header("token", token).post(body).build();
        try (Response response = CLIENT.newCall(request).execute()) {
            ResponseBody responseBody = response.body();
            // A non-2xx status or a missing body returns null rather than throwing.
            if (!response.isSuccessful() || responseBody == null) {
                return null;
            }
            // An empty body makes Gson return null.
            return gson.fromJson(responseBody.string(), type);
        } catch (IOException | JsonSyntaxException e) {
            throw new RequestException("Partner service request failed: " + path, e);
        }
    }

    /**
     * Form fields need a value, so a null becomes "".
     */
    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }
}
