/*
 * Base of the clients of the diagnostic service: an OkHttp client, URL building and JSON parsing.
 * A request URL is baseUrl + path, then each parameter value as a path segment in the given order
 * (an empty value is sent as "null"), then the caller's credential as "token" and, for signed
 * URLs, "sign": the MD5 (lower-case hex) of the signing values joined in their order, the
 * credential and ServerConfig.secretKey. Without a server address a RequestException is thrown.
 */
package app.core.diag.remote.base;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.core.base.net.http.RequestException;
import app.core.common.config.ServerConfig;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class BaseRemoteService {
    private static final OkHttpClient SHARED_CLIENT = new OkHttpClient.Builder()
            .connectTimeout(20, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();
    private static final Gson GSON = new Gson();

    protected final Context context;
    protected final OkHttpClient httpClient = SHARED_CLIENT;

    public BaseRemoteService(Context context) {
        this.context = context;
        ServerConfig.load(context);
    }

    /** baseUrl + path + values as path segments + "?token=credential". */
    public String buildUrl(String baseUrl, String credential, String path, List<String> params) throws RequestException {
        return build(baseUrl, credential, path, params, null);
    }

    /** Like buildUrl, with "&sign=" over signValues, the credential and the secret key. */
    public String buildSignedUrl(String baseUrl, String credential, String path, List<String> params,
            List<String> signValues) throws RequestException {
        return build(baseUrl, credential, path, params, signValues);
    }

    private String build(String baseUrl, String credential, String path, List<String> params,
            List<String> signValues) throws RequestException {
        if (TextUtils.isEmpty(baseUrl)) {
            throw new RequestException("No server address set (setting " + ServerConfig.KEY_BASE_URL + ")");
        }
        StringBuilder url = new StringBuilder(baseUrl.endsWith("/") ? baseUrl.substring(0, baseUrl.length() - 1) : baseUrl);
        url.append(path);
        if (params != null) {
            for (String value : params) {
                url.append('/').append(encode(TextUtils.isEmpty(value) ? "null" : value));
            }
        }
        url.append("?token=").append(encode(credential == null ? "" : credential));
        if (signValues != null) {
            StringBuilder text = new StringBuilder();
            for (String value : signValues) {
                text.append(value == null ? "" : value);
            }
            text.append(credential == null ? "" : credential).append(ServerConfig.secretKey);
            url.append("&sign=").append(md5Hex(text.toString()));
        }
        return url.toString();
    }

    /** GETs url and parses the body as type; null for a failed request or an empty body. */
    protected <T> T get(String url, Class<T> type) throws RequestException {
        if (TextUtils.isEmpty(url)) {
            throw new RequestException("No server address set");
        }
        Request request = new Request.Builder().url(url).get().build();
        try (Response response = httpClient.newCall(request).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                return null;
            }
            String text = body.string();
            return TextUtils.isEmpty(text) ? null : parseJson(text, type);
        } catch (IOException e) {
            throw new RequestException("Request failed: " + url, e);
        }
    }

    /** The JSON text as type, or null when it is not valid JSON for it. */
    public <T> T parseJson(String json, Class<T> type) {
        try {
            return GSON.fromJson(json, type);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    protected static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String md5Hex(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
