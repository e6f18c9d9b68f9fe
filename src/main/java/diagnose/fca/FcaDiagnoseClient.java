/*
 * Client of the FCA (Europe) secure-gateway service: login, signing certificate for the
 * diagnostic library's command data, unlock frames and the gateway's challenge. Addresses come
 * from the settings (NetworkUtils.getServerUrl); data is hex text in JSON; every answer is handed
 * over on the main thread, a failed request as null / false.
 */
package diagnose.fca;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.renvenix.diagnosemodule.BasicFCADataBean;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.adas.diag.NetworkUtils;
import app.core.device.util.CryptoUtil;
import app.suite.pro.service.fca.model.CanFrame;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each public request builds a JSON body, calls post on a new thread, reduces the answer to a
 * simple value, and posts that value to the main thread. login stores sessionToken, and the other
 * three requests send whatever it holds: "" before any login or after a failed one. login should
 * therefore finish first.
 */
public class FcaDiagnoseClient {
    private static final String TAG = "FcaDiagnoseClient";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    public interface ResultCallback {
        void onResult(boolean result);
    }

    public interface CertificateCallback {
        void onCertificate(byte[] certificate);
    }

    public interface FramesCallback {
        void onFrames(CanFrame[] frames);
    }

    private final Context context;
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(20, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * This is volatile because login writes it on one worker thread and the other requests read it
     * on theirs.
     */
    private volatile String sessionToken = "";

    public FcaDiagnoseClient(Context context) {
        this.context = context;
    }

    public void log(String message) {
        Log.d(TAG, message);
    }

    public void login(final String username, final String password, final ResultCallback callback) {
        runInBackground(new Runnable() {
            @Override
            public void run() {
                // A URL stored under fcaEuropeLogin in the settings replaces the default address.
                JSONObject answer = post("fcaEuropeLogin", "https://fca-gateway.example/login",
                        object("username", username, "password", password));
                String token = answer == null ? "" : answer.optString("token", "");
                // A failed login overwrites any earlier token with "", so later requests then go
                // out without a token.
                sessionToken = token;
                final boolean ok = !token.isEmpty();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(ok);
                    }
                });
            }
        });
    }

    /**
     * items must be non-null; the request looks like {"token":..., "cmdDataList":[{"cmdId":...,
     * "cmdData":...}, ...]}.
     */
    public void requestCertificate(final List<BasicFCADataBean.FCACMDData> items, final CertificateCallback callback) {
        runInBackground(new Runnable() {
            @Override
            public void run() {
                JSONArray list = new JSONArray();
                for (BasicFCADataBean.FCACMDData item : items) {
                    list.put(object("cmdId", item.getCmdId(), "cmdData", item.getCmdData()));
                }
                JSONObject request = object("token", sessionToken);
                // put turns a JSONException into an IllegalArgumentException, so no checked
                // exception escapes the Runnable.
                put(request, "cmdDataList", list);
                JSONObject answer = post("fcaEuropeCertificate", "https://fca-gateway.example/certificate", request);
                String hex = answer == null ? "" : answer.optString("certificate", "");
                // The certificate arrives as hex text and is decoded with CryptoUtil.toBytes; a
                // missing or empty field gives null.
                final byte[] certificate = hex.isEmpty() ? null : CryptoUtil.toBytes(hex);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A zero-length decoded array is also reported as null, so the callback
                        // receives either null or a non-empty certificate.
                        callback.onCertificate(certificate == null || certificate.length == 0 ? null : certificate);
                    }
                });
            }
        });
    }

    public void requestFrames(final String command, final String locale, final FramesCallback callback) {
        runInBackground(new Runnable() {
            @Override
            public void run() {
                JSONObject answer = post("fcaEuropeFrames", "https://fca-gateway.example/frames",
                        object("token", sessionToken, "command", command, "locale", locale));
                // No answer at all, or an answer without a frames array, gives null; an empty
                // array gives a zero-length result, which lets the caller tell "no frames" apart
                // from "request failed".
                JSONArray frames = answer == null ? null : answer.optJSONArray("frames");
                final CanFrame[] result;
                if (frames == null) {
                    result = null;
                } else {
                    result = new CanFrame[frames.length()];
                    for (int i = 0; i < frames.length(); i++) {
                        // Each element is one frame as hex text; a missing element decodes from
                        // "".
                        result[i] = new CanFrame(CryptoUtil.toBytes(frames.optString(i, "")));
                    }
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFrames(result);
                    }
                });
            }
        });
    }

    public void sendChallenge(final byte[] challenge, final ResultCallback callback) {
        runInBackground(new Runnable() {
            @Override
            public void run() {
                // The challenge bytes are sent as hex text; challenge must be non-null.
                JSONObject answer = post("fcaEuropeChallenge", "https://fca-gateway.example/challenge",
                        object("token", sessionToken, "challenge", CryptoUtil.toHexString(challenge)));
                // The challenge is accepted only when the answer carries code 0; an answer without
                // a code reads as -1 and gives false.
                final boolean ok = answer != null && answer.optInt("code", -1) == 0;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(ok);
                    }
                });
            }
        });
    }

    /** Posts the JSON to the service under key; its JSON answer, or null when there is none. */
    private JSONObject post(String key, String defaultUrl, JSONObject body) {
        String url = NetworkUtils.getServerUrl(context, key, defaultUrl);
        try {
            Request request = new Request.Builder().url(url)
                    .post(RequestBody.create(JSON, body.toString())).build();
            try (Response response = client.newCall(request).execute()) {
                ResponseBody responseBody = response.body();
                // A non-2xx answer or a missing body gives null, and the status and URL are
                // logged.
                if (!response.isSuccessful() || responseBody == null) {
                    log("FCA request failed: HTTP " + response.code() + " " + url);
                    return null;
                }
                // The body must be a JSON object; an array or empty text throws JSONException,
                // which the catch below also turns into null.
                return new JSONObject(responseBody.string());
            }
        } catch (IOException | JSONException | IllegalArgumentException e) {
            log("FCA request failed: " + e.getMessage());
            return null;
        }
    }

    /**
     * Arguments alternate name and value: object("a", "1", "b", null) gives {"a":"1","b":""},
     * while a trailing name with no value, as in object("a", "1", "b"), is dropped.
     */
    private static JSONObject object(String... namesAndValues) {
        JSONObject json = new JSONObject();
        for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
            put(json, namesAndValues[i], namesAndValues[i + 1] == null ? "" : namesAndValues[i + 1]);
        }
        return json;
    }

    private static void put(JSONObject json, String name, Object value) {
        try {
            json.put(name, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(name, e);
        }
    }

    private static void runInBackground(Runnable task) {
        // Every call starts its own thread, with no pool or queue, so requests can run at the same
        // time and their callbacks can arrive in any order.
        new Thread(task, TAG).start();
    }
}
