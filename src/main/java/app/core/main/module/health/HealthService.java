/*
 * Requests to the health-check (Denso) service, off the main thread with the answer posted back
 * on it. The service address is the app's server base (ServerEnv), read for each request; answers
 * are JSON objects.
 */
package app.core.main.module.health;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.core.main.config.ServerEnv;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

final class HealthService {
    interface Answer {
        /** The answer object, or null when the service could not be reached or answered no JSON. */
        void onAnswer(JSONObject answer);
    }

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private HealthService() {
    }

    /** Posts the form to path under the service address and hands the answer back on the main thread. */
    static void post(final Context context, final String path, final Map<String, String> form, final Answer answer) {
        new Thread() {
            @Override
            public void run() {
                final JSONObject result = call(context, path, form);
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        answer.onAnswer(result);
                    }
                });
            }
        }.start();
    }

    private static JSONObject call(Context context, String path, Map<String, String> form) {
        String base = ServerEnv.getBaseUrl(context);
        HttpUrl url = TextUtils.isEmpty(base) ? null : HttpUrl.parse(base);
        if (url == null) {
            return null;
        }
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> entry : form.entrySet()) {
            body.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        Request request = new Request.Builder().url(url.newBuilder().addPathSegments(path).build()).post(body.build()).build();
        try (Response response = CLIENT.newCall(request).execute()) {
            ResponseBody responseBody = response.body();
            if (!response.isSuccessful() || responseBody == null) {
                return null;
            }
            return new JSONObject(responseBody.string());
        } catch (IOException | JSONException e) {
            return null;
        }
    }
}
