/*
 * Uploads reports to the cloud report service and broadcasts each result
 * ("com.renvenix.cloudreport.action.result": upload_result, upload_result_url, remote_type),
 * which the report screen receives.
 */
package core.app.pro.activity.upload;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.renvenix.x431pro.module.cloud.model.CloudData;

import java.util.ArrayList;

import app.adas.diag.NetworkUtils;

/**
 * Keeps the parent's background upload loop but replaces the per-report callback with a broadcast,
 * so the inherited callback field is never read here.
 */
public class ReportUploader extends CloudReportUploader {
    public static final String ACTION_RESULT = "com.renvenix.cloudreport.action.result";

    public ReportUploader(Context context) {
        super(context);
    }

    public void upload(ArrayList<CloudData> data) {
        dataList = data;
        // With no network nothing starts and no broadcast is sent, yet dataList has already been
        // replaced.
        if (NetworkUtils.isNetworkAvailable(context)) {
            startUpload();
        }
    }

    @Override
    public void onUploaded(String reportType, String url) {
        Intent intent = new Intent(ACTION_RESULT);
        // The flag is true exactly when an address came back; the parent answers "" for any
        // failure, such as no server set or a non-zero code.
        intent.putExtra("upload_result", !TextUtils.isEmpty(url));
        intent.putExtra("upload_result_url", url);
        intent.putExtra("remote_type", reportType);
        context.sendBroadcast(intent);
    }
}
