/*
 * Client of the download-log service: posts one download's log (id, state, bytes, seconds, speed,
 * server area) as a form to ServerConfig.baseUrl + "/upgrade/uploadDownloadLog" and reports
 * whether the server accepted it (code 0).
 */
package app.launch.pro.module.upgrade.remote;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;

import app.core.common.config.ServerConfig;
import app.core.diag.remote.base.BaseRemoteService;
import app.launch.pro.module.upgrade.model.DownloadInfo;
import app.logic.base.BaseResponse;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DiagRemoteHelper extends BaseRemoteService {
    private static final String TAG = "DiagRemoteHelper";

    public DiagRemoteHelper(Context context) {
        super(context);
    }

    /**
     * Gives true only when ServerConfig.baseUrl is set, the HTTP status is successful, a body came
     * back and it parses to a BaseResponse with code 0. Any other case gives false, and
     * UploadLogTask then leaves the local log rows in place. execute() blocks the calling thread
     * until the server answers or the call fails.
     */
    public boolean uploadDownloadLog(DownloadInfo download) {
        if (TextUtils.isEmpty(ServerConfig.baseUrl)) {
            Log.w(TAG, "no server address set, log kept");
            return false;
        }
        FormBody.Builder form = new FormBody.Builder();
        add(form, "downloadId", download.getDownloadId());
        add(form, "state", download.getState());
        add(form, "downloadedSize", download.getDownloadedSize());
        add(form, "downloadDuration", download.getDownloadDuration());
        add(form, "networkSpeed", download.getCurrentNetworkSpeed());
        add(form, "configArea", download.getCurrentConfigArea());
        Request request = new Request.Builder().url(ServerConfig.baseUrl + "/upgrade/uploadDownloadLog")
                .post(form.build()).build();
        // Try-with-resources closes the response on every path, including the early false returns.
        try (Response response = httpClient.newCall(request).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                return false;
            }
            // A body that does not parse gives a null answer, which counts as a rejected upload.
            BaseResponse answer = parseJson(body.string(), BaseResponse.class);
            return answer != null && answer.getCode() == 0;
        } catch (IOException e) {
            Log.w(TAG, "log upload failed: " + e);
            return false;
        }
    }

    /**
     * A null value leaves its field out of the form entirely, while an empty string is still sent
     * as an empty field.
     */
    private static void add(FormBody.Builder form, String name, String value) {
        if (value != null) {
            form.add(name, value);
        }
    }
}
