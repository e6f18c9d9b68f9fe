/*
 * Plain asynchronous GET of a service URL: the answer's body (or the error text) is handed to the
 * callback on the main thread, with success true only for a 2xx answer.
 */
package app.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class HttpHelper {
    /**
     * One client is shared by every HttpHelper, so all requests share its connection pool and its
     * 15 s connect and 30 s read timeouts.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    /**
     * Each request calls onResult exactly once: for a bad URL, a failed call, an unreadable body
     * or a finished answer.
     */
    public interface HttpCallback {
        void onResult(boolean success, String resultBody);
    }

    private final Context context;
    /**
     * Posting through the main looper's handler moves results off OkHttp's worker thread onto the
     * UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public HttpHelper(Context context) {
        this.context = context;
    }

    public void request(String url, final HttpCallback callback) {
        Request request;
        try {
            // Request.Builder.url throws IllegalArgumentException for a malformed or non-HTTP
            // address; it is reported through the callback like a network error.
            request = new Request.Builder().url(url).get().build();
        } catch (IllegalArgumentException e) {
            deliver(callback, false, e.getMessage());
            return;
        }
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callback, false, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ResponseBody body = response.body();
                String text;
                try {
                    // The whole body is read into memory before the status is checked.
                    text = body == null ? "" : body.string();
                } catch (IOException e) {
                    // Closing the response releases its connection even when reading the body
                    // failed.
                    response.close();
                    deliver(callback, false, e.getMessage());
                    return;
                }
                boolean ok = response.isSuccessful();
                response.close();
                // A non-2xx answer drops its body; the callback gets only the status, for example
                // "HTTP 404".
                deliver(callback, ok, ok ? text : "HTTP " + response.code());
            }
        });
    }

    private void deliver(final HttpCallback callback, final boolean success, final String body) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // An exception without a message gives null here, so the callback gets "" instead.
                callback.onResult(success, body == null ? "" : body);
            }
        });
    }
}
