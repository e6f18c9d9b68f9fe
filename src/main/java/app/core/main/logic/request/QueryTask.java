/*
 * A GET query in the background whose answer text is handed to onEngineQueryResult on the main
 * thread (success false with the HTTP code, or -1 when the request failed).
 */
package app.core.main.logic.request;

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

public class QueryTask {
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    protected final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public QueryTask(Context context) {
        this.context = context;
    }

    /** Starts the query of url (requestId is the caller's number for it). */
    public void query(String url, final int requestId) {
        Request request;
        try {
            request = new Request.Builder().url(url).get().build();
        } catch (IllegalArgumentException e) {
            deliver(false, "", -1);
            return;
        }
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(false, "", -1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ResponseBody body = response.body();
                String text;
                try {
                    text = body == null ? "" : body.string();
                } catch (IOException e) {
                    response.close();
                    deliver(false, "", -1);
                    return;
                }
                boolean ok = response.isSuccessful();
                int code = response.code();
                response.close();
                deliver(ok, text, ok ? 0 : code);
            }
        });
    }

    private void deliver(final boolean success, final String response, final int errorCode) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                onEngineQueryResult(success, response, errorCode);
            }
        });
    }

    /** The answer of a query; subclasses read it. */
    public void onEngineQueryResult(boolean success, String response, int errorCode) {
    }
}
