/*
 * Asks the server for the relay of a remote diagnosis session of one connector: GET
 * <server_base_url>/remote/relay?serialNo=... answers {"ip": ..., "port": ..., "key": ...}. The
 * server address is the setting server_base_url of the settings file. The answer (or the
 * failure) goes to the listener on the main thread.
 */
package core.platform.pro.data.remote.session;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONObject;

import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import app.core.main.config.ServerEnv;

public class RemoteConnectTask {

    /** Receives the relay address or the failure. */
    public interface Callback {
        void onRelayReceived(int requestId, String ip, String port, String key);

        void onRelayFailed(int requestId, String reason);
    }

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    public Callback listener;
    /** Connector whose session is asked for. */
    public String serialNo;

    public RemoteConnectTask(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** Starts the request on a worker thread; inBackground false runs it on the caller's thread. */
    public void request(final int requestId, boolean inBackground) {
        Runnable job = new Runnable() {
            @Override
            public void run() {
                fetch(requestId);
            }
        };
        if (inBackground) {
            new Thread(job, "remote-relay").start();
        } else {
            job.run();
        }
    }

    private void fetch(final int requestId) {
        String base = ServerEnv.getBaseUrl(context);
        HttpUrl baseUrl = TextUtils.isEmpty(base) ? null : HttpUrl.parse(base);
        if (baseUrl == null || TextUtils.isEmpty(serialNo)) {
            fail(requestId, "no server address or serial number");
            return;
        }
        HttpUrl url = baseUrl.newBuilder().addPathSegments("remote/relay")
                .addQueryParameter("serialNo", serialNo).build();
        OkHttpClient client = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS).build();
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                fail(requestId, "HTTP " + response.code());
                return;
            }
            JSONObject json = new JSONObject(response.body().string());
            final String ip = json.optString("ip");
            final String port = json.optString("port");
            final String key = json.optString("key");
            if (TextUtils.isEmpty(ip) || TextUtils.isEmpty(port) || TextUtils.isEmpty(key)) {
                fail(requestId, "incomplete relay address");
                return;
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onRelayReceived(requestId, ip, port, key);
                    }
                }
            });
        } catch (Exception e) {
            fail(requestId, String.valueOf(e.getMessage()));
        }
    }

    private void fail(final int requestId, final String reason) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRelayFailed(requestId, reason);
                }
            }
        });
    }
}
