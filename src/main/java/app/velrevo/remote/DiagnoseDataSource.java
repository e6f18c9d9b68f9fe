/*
 * Requests to the software service about diagnosis software: the purchase state of a software
 * and the registration of an installed free software. The service address is the app's server
 * base (ServerEnv), read for each request; answers are JSON.
 */
package app.velrevo.remote;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.concurrent.TimeUnit;

import app.core.base.prefs.PrefsHelper;
import app.core.main.config.ServerEnv;
import app.pro.diag.data.api.bean.SoftResponse;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DiagnoseDataSource {

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    public final Context context;
    private final Gson gson = new Gson();

    public DiagnoseDataSource(Context context) {
        this.context = context;
    }

    private HttpUrl.Builder url(String path) {
        String base = ServerEnv.getBaseUrl(context);
        HttpUrl url = TextUtils.isEmpty(base) ? null : HttpUrl.parse(base);
        if (url == null) {
            throw new IllegalStateException("software service address is not set");
        }
        return url.newBuilder().addPathSegments(path);
    }

    private String serialNo() {
        return PrefsHelper.getInstance(context).getString("serialNo", "");
    }

    private String execute(Request request) throws IOException {
        try (Response response = CLIENT.newCall(request).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new IOException("HTTP " + response.code());
            }
            return body.string();
        }
    }

    /**
     * The purchase state of a software for the current serial number. Fails with an unchecked
     * exception when the service cannot be reached.
     */
    public SoftResponse fetchSoftInfo(String softName, String velreVoId) {
        HttpUrl url = url("querySoftState")
                .addQueryParameter("serialNo", serialNo())
                .addQueryParameter("softName", softName)
                .addQueryParameter("velreVoId", velreVoId == null ? "" : velreVoId)
                .build();
        try {
            return gson.fromJson(execute(new Request.Builder().url(url).get().build()), SoftResponse.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Registers an installed free software version with the service. True when the service
     * accepted it; false on any failure (the caller's flow goes on either way).
     */
    public boolean registerSoft(int type, String serialNo, String userId, String token, String softName,
                                String versionPath, Object callback) {
        FormBody body = new FormBody.Builder()
                .add("type", String.valueOf(type))
                .add("serialNo", serialNo == null ? "" : serialNo)
                .add("userId", userId == null ? "" : userId)
                .add("softName", softName == null ? "" : softName)
                .add("version", versionPath == null ? "" : new java.io.File(versionPath).getName())
                .build();
        Request.Builder request = new Request.Builder().url(url("registerSoft").build()).post(body);
        if (!TextUtils.isEmpty(token)) {
            request.header("token", token);
        }
        try {
            SoftResponse response = gson.fromJson(execute(request.build()), SoftResponse.class);
            return response != null && response.getCode() == 0;
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }

    /**
     * Asks the software service for the licence of an installed version (service path
     * "requestLicense"). The answer is JSON with code, message and data (the licence, Base64);
     * only code 0 with a licence writes LICENSE.DAT into versionPath and reports flag 4 with
     * versionPath. Every other answer, and any failure, reports flag 5 with the service's code.
     */
    public void requestLicense(int requestNum, String serialNo, String userId, String token, String softName,
                               String versionPath, String lat, String lon,
                               app.core.framework.callback.ResultCallback<Object> callback) {
        int status = -1;
        String message = "";
        try {
            FormBody body = new FormBody.Builder()
                    .add("serialNo", serialNo == null ? "" : serialNo)
                    .add("userId", userId == null ? "" : userId)
                    .add("softName", softName == null ? "" : softName)
                    .add("version", versionPath == null ? "" : new java.io.File(versionPath).getName())
                    .add("lat", lat == null ? "" : lat)
                    .add("lon", lon == null ? "" : lon)
                    .build();
            Request.Builder request = new Request.Builder().url(url("requestLicense").build()).post(body);
            if (!TextUtils.isEmpty(token)) {
                request.header("token", token);
            }
            com.google.gson.JsonObject answer = gson.fromJson(execute(request.build()), com.google.gson.JsonObject.class);
            status = answer != null && answer.has("code") ? answer.get("code").getAsInt() : -1;
            message = answer != null && answer.has("message") ? answer.get("message").getAsString() : "";
            String licence = answer != null && answer.has("data") && !answer.get("data").isJsonNull()
                    ? answer.get("data").getAsString() : "";
            if (status == 0 && !TextUtils.isEmpty(licence) && versionPath != null) {
                try (java.io.FileOutputStream out = new java.io.FileOutputStream(new java.io.File(versionPath, "LICENSE.DAT"))) {
                    out.write(android.util.Base64.decode(licence, android.util.Base64.DEFAULT));
                }
                callback.onResult(4, requestNum, status, message, versionPath);
                return;
            }
        } catch (IOException | RuntimeException e) {
            message = String.valueOf(e.getMessage());
        }
        callback.onResult(5, requestNum, status, message, null);
    }

    /** Prices of a software for the current serial number. Unchecked exception when the service cannot be reached. */
    public app.pro.diag.data.api.bean.PriceResponse fetchPrice(String softName, String softId) {
        HttpUrl url = url("querySoftPrice")
                .addQueryParameter("serialNo", serialNo())
                .addQueryParameter("softName", softName == null ? "" : softName)
                .addQueryParameter("softId", softId == null ? "" : softId)
                .build();
        try {
            return gson.fromJson(execute(new Request.Builder().url(url).get().build()), app.pro.diag.data.api.bean.PriceResponse.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Creates an order of the given softwares (sent as JSON) for a serial number; the answer carries the order number. */
    public app.pro.diag.data.api.bean.OrderResponse createOrder(int orderType, String serialNo, java.util.List softList) {
        FormBody body = new FormBody.Builder()
                .add("type", String.valueOf(orderType))
                .add("serialNo", serialNo == null ? "" : serialNo)
                .add("softList", gson.toJson(softList))
                .build();
        try {
            return gson.fromJson(execute(new Request.Builder().url(url("createOrder").build()).post(body).build()),
                    app.pro.diag.data.api.bean.OrderResponse.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * The software of the current serial number that has stored records of a kind (0 simulation,
     * 1 playback, 3 learning), as the package ids of a RemoteStatusHelper. Runs when subscribed;
     * an unreachable service ends in onError.
     */
    public io.reactivex.Observable<app.core.main.model.remote.RemoteStatusHelper> loadRecords(final int type) {
        return io.reactivex.Observable.fromCallable(new java.util.concurrent.Callable<app.core.main.model.remote.RemoteStatusHelper>() {
            @Override
            public app.core.main.model.remote.RemoteStatusHelper call() throws IOException {
                HttpUrl url = url("queryRecordStatus")
                        .addQueryParameter("serialNo", serialNo())
                        .addQueryParameter("type", String.valueOf(type))
                        .build();
                return gson.fromJson(execute(new Request.Builder().url(url).get().build()),
                        app.core.main.model.remote.RemoteStatusHelper.class);
            }
        });
    }

    /** The software with simulation records (loadRecords of kind 0). */
    public io.reactivex.Observable<app.core.main.model.remote.RemoteStatusHelper> getSimulateStatus() {
        return loadRecords(0);
    }

    /** The software with playback records (loadRecords of kind 1). */
    public io.reactivex.Observable<app.core.main.model.remote.RemoteStatusHelper> getPlaybackStatus() {
        return loadRecords(1);
    }

    /** The product category of a serial number for a signed-in user (pdt_category 1 and 2 are battery testers). */
    public io.reactivex.Observable<app.module.upgrade.model.ProductCategoryResponse> getProductCategory(final String serialNo, final String userId) {
        return io.reactivex.Observable.fromCallable(new java.util.concurrent.Callable<app.module.upgrade.model.ProductCategoryResponse>() {
            @Override
            public app.module.upgrade.model.ProductCategoryResponse call() throws IOException {
                HttpUrl url = url("queryProductCategory")
                        .addQueryParameter("serialNo", serialNo == null ? "" : serialNo)
                        .addQueryParameter("userId", userId == null ? "" : userId)
                        .build();
                return gson.fromJson(execute(new Request.Builder().url(url).get().build()),
                        app.module.upgrade.model.ProductCategoryResponse.class);
            }
        });
    }

    /** Learn mode's software list of a record kind (as loadRecords). */
    public io.reactivex.Observable<app.core.main.model.remote.RemoteStatusHelper> loadPage(int type) {
        return loadRecords(type);
    }

    /** Learn mode's first page: the software with playback records (as getPlaybackStatus). */
    public io.reactivex.Observable<app.core.main.model.remote.RemoteStatusHelper> loadFirstPage() {
        return getPlaybackStatus();
    }

    /** Playback mode's software list: the software with simulation records (as getSimulateStatus). */
    public io.reactivex.Observable<app.core.main.model.remote.RemoteStatusHelper> loadAreaCars() {
        return getSimulateStatus();
    }

    /** As getProductCategory. */
    public io.reactivex.Observable<app.module.upgrade.model.ProductCategoryResponse> queryResetInfo(String serialNo, String userId) {
        return getProductCategory(serialNo, userId);
    }
}
