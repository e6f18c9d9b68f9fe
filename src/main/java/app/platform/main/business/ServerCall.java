/*
 * One GET request to the app's server for the home screen's checks: the address is the setting
 * server_base_url of the settings file plus a path and query; the answer is read as JSON. Runs
 * on a worker thread and hands the answer (or null on any failure) to the main thread.
 */
package app.platform.main.business;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import app.core.main.config.ServerEnv;

public final class ServerCall {

    public interface Answer {
        /** The JSON answer, or null when the server could not be asked or answered badly. */
        void onAnswer(JSONObject json);
    }

    private ServerCall() {
    }

    public static void get(Context context, final String path, final Map<String, String> query, final Answer answer) {
        final String base = ServerEnv.getBaseUrl(context);
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final JSONObject json = fetch(base, path, query);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        answer.onAnswer(json);
                    }
                });
            }
        }, "server-call").start();
    }

    private static JSONObject fetch(String base, String path, Map<String, String> query) {
        HttpUrl baseUrl = TextUtils.isEmpty(base) ? null : HttpUrl.parse(base);
        if (baseUrl == null) {
            return null;
        }
        HttpUrl.Builder url = baseUrl.newBuilder().addPathSegments(path);
        for (Map.Entry<String, String> entry : query.entrySet()) {
            url.addQueryParameter(entry.getKey(), entry.getValue());
        }
        OkHttpClient client = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS).build();
        try (Response response = client.newCall(new Request.Builder().url(url.build()).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return null;
            }
            return new JSONObject(response.body().string());
        } catch (Exception e) {
            return null;
        }
    }
}
