/*
 * Uploads the photo of a scanned licence plate with its text to the vehicle service
 * (configuration key "uploadPlateImage"), in the background; needs a signed-in user. The
 * outcome is only logged: the scan goes on either way.
 */
package app.core.main.ui.plate;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import app.core.base.net.http.RequestException;
import app.core.base.net.http.RequestParams;
import app.core.base.prefs.PrefsHelper;
import app.network.sign.SignUtils;
import lib.app.pro.data.config.ConfigReader;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class PlateImageUploader {
    private static final String TAG = "PlateImageUploader";
    /**
     * One shared client serves every upload, so connections are pooled. It allows 20 s to connect
     * and 60 s to write the image; the read timeout keeps OkHttp's default.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(20, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .build();

    private final Context context;

    public PlateImageUploader(Context context) {
        // Holds the application context, so the upload thread keeps no activity alive.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void upload(final String imagePath, final String plateNo) {
        final File file = imagePath == null ? null : new File(imagePath);
        final PrefsHelper prefs = PrefsHelper.getInstance(context);
        final String token = prefs.getString("token");
        // Returns without a word when there is no image or no signed-in token; nothing is queued
        // for a later try.
        if (file == null || !file.isFile() || TextUtils.isEmpty(token)) {
            return;
        }
        final RequestParams params = new RequestParams(null);
        params.put("plate", plateNo);
        params.put("serialNo", prefs.getString("serialNo"));
        // The signature covers only the parameters added so far, plate and serialNo. Fields added
        // after this line, such as cc and the image, are sent but not signed, so moving a put past
        // this line changes what the server checks.
        params.put("sign", SignUtils.sign(token, params.urlParams));
        params.put("cc", prefs.getString("user_id"));
        params.addFile("image", file, "image/jpeg");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The URL is looked up on the worker thread. A missing key, a bad URL
                    // (IllegalArgumentException from the builder) and network errors all end in
                    // the warning log.
                    String url = ConfigReader.getInstance(context).getUrl("uploadPlateImage");
                    Request request = new Request.Builder().url(url).post(params.toMultipartBody()).build();
                    // Closing the response in try-with-resources releases its connection back to
                    // the pool; only the status code is read.
                    try (Response response = CLIENT.newCall(request).execute()) {
                        Log.i(TAG, "plate image upload: HTTP " + response.code());
                    }
                } catch (RequestException | IOException | IllegalArgumentException e) {
                    Log.w(TAG, "plate image not uploaded", e);
                }
            }
        }, "plate-upload").start();
    }
}
