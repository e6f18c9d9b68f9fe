/*
 * Form POSTs over OkHttp for the user and connector services: post (also request) sends the
 * parameters as a form and returns the reply body as text, null for an unsuccessful reply.
 */
package app.core.base.net.http;

import android.text.TextUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class FormHttpClient {
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(20, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    public String post(String url, RequestParams params) throws RequestException {
        if (TextUtils.isEmpty(url)) {
            throw new RequestException("No address for the request");
        }
        RequestParams body = params != null ? params : new RequestParams(null);
        Request request = new Request.Builder().url(url).post(body.toFormBody()).build();
        try (Response response = CLIENT.newCall(request).execute()) {
            ResponseBody responseBody = response.body();
            if (!response.isSuccessful() || responseBody == null) {
                return null;
            }
            return responseBody.string();
        } catch (IOException | IllegalArgumentException e) {
            throw new RequestException("Request failed: " + url, e);
        }
    }

    public String request(String url, RequestParams params) throws RequestException {
        return post(url, params);
    }
}
