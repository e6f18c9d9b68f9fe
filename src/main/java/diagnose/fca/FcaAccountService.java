/*
 * Client of the FCA (USA) account service: login with user name and password, token refresh,
 * and the addresses of the partner's services. Service addresses come from the settings
 * (NetworkUtils.getServerUrl); answers go to loginCallback on the main thread.
 */
package diagnose.fca;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import com.renvenix.x431.diag.R;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import app.adas.diag.NetworkUtils;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Credentials and tokens are public mutable fields: a caller sets username and password (or relies
 * on refreshToken) and then calls api.login or api.refresh. post sends the form and, on success,
 * stores the new tokens before reporting through loginCallback.
 */
public class FcaAccountService {

    /** Outcome of a login or refresh. */
    public interface FcaLoginCallback {
        /**
         * code is the HTTP status of a non-2xx answer and -1 for any other failure; message is the
         * body text or the exception message, with null replaced by "".
         */
        void onError(int code, String message);

        void onSuccess(LoginResult result);
    }

    public final Context context;
    public final String mallUrl;
    public final String labelUsa;
    public final String labelEurope;
    /**
     * These values pair with labelUsa and labelEurope: "1" for the USA region and "2" for Europe.
     */
    public final String valueUsa = "1";
    public final String valueEurope = "2";
    /**
     * This is read when the answer is delivered on the main thread, not when the request starts;
     * if it is null at that point, the outcome is dropped.
     */
    public FcaLoginCallback loginCallback;
    public String username;
    public String password;
    public String idToken;
    public String refreshToken;
    /**
     * This is copied from the answer as the server sends it; the unit is not converted here.
     */
    public long expiresIn;
    /** The two account requests. */
    public final Api api = new Api();

    /**
     * A single client serves both requests, with 20-second connect and read timeouts.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(20, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .build();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public FcaAccountService(Context context) {
        this.context = context;
        // This runs in the constructor, so context must already be able to reach the settings; a
        // value stored under fcaMallUrl replaces the default.
        this.mallUrl = getUrl("fcaMallUrl", "https://shop.vendor.example/fca");
        // The labels are resolved once, in the device language at construction time.
        this.labelUsa = context.getString(R.string.fca_region_usa);
        this.labelEurope = context.getString(R.string.fca_region_europe);
    }

    /** The address stored under key, else defaultUrl (moved to the configured server). */
    public String getUrl(String key, String defaultUrl) {
        return NetworkUtils.getServerUrl(context, key, defaultUrl);
    }

    public class Api {
        /** Logs in with username and password. */
        public void login() {
            // A null username or password is sent as an empty field rather than left out of the
            // form.
            FormBody body = new FormBody.Builder()
                    .add("username", username == null ? "" : username)
                    .add("password", password == null ? "" : password)
                    .build();
            post(getUrl("fcaUsaLogin", "https://fca-auth.example/oauth/login"), body);
        }

        /** Gets a new id token with the refresh token. */
        public void refresh() {
            // Before any successful login, refreshToken is still null, so this sends an empty
            // refresh_token.
            FormBody body = new FormBody.Builder()
                    .add("refresh_token", refreshToken == null ? "" : refreshToken)
                    .build();
            post(getUrl("fcaUsaRefresh", "https://fca-auth.example/oauth/refresh"), body);
        }
    }

    /**
     * enqueue runs the callback on an OkHttp worker thread, so idToken, refreshToken and expiresIn
     * are written off the main thread, while loginCallback is only called on it.
     */
    private void post(String url, FormBody body) {
        Request request;
        try {
            request = new Request.Builder().url(url).post(body).build();
        } catch (IllegalArgumentException e) {
            // A URL that OkHttp cannot parse, such as a stored setting without a scheme, fails
            // here with code -1, and no request is sent.
            deliverError(-1, e.getMessage());
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverError(-1, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ResponseBody responseBody = response.body();
                String text;
                try {
                    text = responseBody == null ? "" : responseBody.string();
                } catch (IOException e) {
                    // A failure while reading the body is reported the same way as a network
                    // failure, with code -1.
                    onFailure(call, e);
                    return;
                }
                if (!response.isSuccessful()) {
                    // For example, a 401 answer reaches onError with code 401 and the server's
                    // body text as the message.
                    deliverError(response.code(), text);
                    return;
                }
                final LoginResult result;
                try {
                    // Gson returns null for empty text; the check below catches that case as well.
                    result = new Gson().fromJson(text, LoginResult.class);
                } catch (JsonSyntaxException e) {
                    deliverError(-1, text);
                    return;
                }
                // A 2xx answer without an id token still counts as a failure, and the raw text is
                // passed on so the caller can show it.
                if (result == null || result.getIdToken() == null || result.getIdToken().isEmpty()) {
                    deliverError(-1, text);
                    return;
                }
                // The tokens are stored before onSuccess is posted, so the callback already sees
                // the updated fields.
                idToken = result.getIdToken();
                expiresIn = result.getExpiresIn();
                // A refresh answer that brings only a new id token keeps the earlier refresh
                // token, so later refreshes can still use it.
                if (result.getRefreshToken() != null && !result.getRefreshToken().isEmpty()) {
                    refreshToken = result.getRefreshToken();
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (loginCallback != null) {
                            loginCallback.onSuccess(result);
                        }
                    }
                });
            }
        });
    }

    /**
     * Errors are posted to the main thread just like successes, so loginCallback only ever runs
     * there.
     */
    private void deliverError(final int code, final String message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (loginCallback != null) {
                    loginCallback.onError(code, message == null ? "" : message);
                }
            }
        });
    }
}
