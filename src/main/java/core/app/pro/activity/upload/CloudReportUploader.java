/*
 * Uploads reports to the cloud report service (POST of each report's JSON to
 * <server>/cloudReport/uploadCloudReport, server from the settings) and hands the address the
 * service gives the report, or "" on failure, to the callback on the main thread.
 */
package core.app.pro.activity.upload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.renvenix.x431pro.module.cloud.model.CloudData;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;

import app.core.common.config.ServerConfig;
import core.app.pro.activity.diagnose.callback.OnReportUploadListener;
import lib.core.app.util.executor.TaskExecutor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class CloudReportUploader {
    public static final String PATH = "/cloudReport/uploadCloudReport";
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    public final Context context;
    public ArrayList<CloudData> dataList;
    public OnReportUploadListener callback;

    public CloudReportUploader(Context context) {
        this.context = context;
    }

    /** Uploads dataList in the background; each report's address goes to onUploaded. */
    public void startUpload() {
        final ArrayList<CloudData> list = dataList;
        if (list == null || list.isEmpty()) {
            return;
        }
        TaskExecutor.getInstance().executor.execute(new Runnable() {
            @Override
            public void run() {
                for (final CloudData data : list) {
                    final String url = upload(data);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            onUploaded(data.getReportType(), url);
                        }
                    });
                }
            }
        });
    }

    /** The address of the uploaded report, "" when the upload failed. */
    public String upload(CloudData data) {
        ServerConfig.load(context);
        if (TextUtils.isEmpty(ServerConfig.baseUrl)) {
            return "";
        }
        Request request = new Request.Builder().url(ServerConfig.baseUrl + PATH)
                .post(RequestBody.create(JSON, data.toJson())).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return "";
            }
            JSONObject answer = new JSONObject(response.body().string());
            if (answer.optInt("code", -1) != 0 || answer.optJSONObject("data") == null) {
                return "";
            }
            return answer.getJSONObject("data").optString("url", "");
        } catch (IOException | JSONException e) {
            return "";
        }
    }

    public void onUploaded(String reportType, String url) {
        if (callback != null) {
            callback.onUploadUrl(url);
        }
    }
}
