/*
 * T-Box edition: sends a PDF report to the cloud (POST of the file to
 * <server>/tbox/uploadTboxReport?user=..&file=.., server from the settings), which mails it to the
 * user; the callback hears the outcome on the main thread.
 */
package core.app.pro.module.remote.tbox;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;

import app.common.diag.net.url.UrlBuilder;
import app.core.common.config.ServerConfig;
import app.core.main.logic.request.DiagCallbackListener;
import lib.core.app.util.executor.TaskExecutor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Holds only a context; each upload sends the file on the executor and posts the outcome back to
 * the main thread.
 */
public class TboxReportUploader {
    public static final String PATH = "/tbox/uploadTboxReport";
    /**
     * These negative codes are set locally; any other non-zero code comes straight from the
     * server's "code" field.
     */
    public static final int ERROR_NO_SERVER = -1;
    public static final int ERROR_UPLOAD = -2;

    private final Context context;

    public TboxReportUploader(Context context) {
        this.context = context;
    }

    /**
     * The callback is invoked without a null check, so callers must pass one.
     */
    public void upload(final String userName, final String path, final DiagCallbackListener callback) {
        TaskExecutor.getInstance().executor.execute(new Runnable() {
            @Override
            public void run() {
                // The blocking network call runs here on the executor thread, never on the main
                // thread.
                final int code = send(userName, path);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Only 0 counts as success, and onSuccess then gets an empty Bundle.
                        if (code == 0) {
                            callback.onSuccess(new Bundle());
                        } else {
                            callback.onFailed(code);
                        }
                    }
                });
            }
        });
    }

    /** 0 when the server took the file, else an error code. */
    private int send(String userName, String path) {
        ServerConfig.load(context);
        if (TextUtils.isEmpty(ServerConfig.baseUrl)) {
            return ERROR_NO_SERVER;
        }
        // Only the file's name reaches the query; the full path is used just to read the body.
        File file = new File(path);
        // Adds the user name and the file's name as query values to the server address plus PATH;
        // a file at /x/r/a.pdf is sent as file a.pdf.
        String url = UrlBuilder.build(ServerConfig.baseUrl + PATH, "user", userName, "file", file.getName());
        Request request = new Request.Builder().url(url)
                .post(RequestBody.create(MediaType.get("application/pdf"), file)).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return ERROR_UPLOAD;
            }
            // A reply without "code" counts as ERROR_UPLOAD; otherwise the server's code passes
            // through, so 0 means the server took the file.
            return new JSONObject(response.body().string()).optInt("code", ERROR_UPLOAD);
        } catch (IOException | JSONException e) {
            // A body that is not JSON ends here as well.
            return ERROR_UPLOAD;
        }
    }
}
