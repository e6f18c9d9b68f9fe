/*
 * Send button of a remote diagnosis report: puts the technician's advice into the report,
 * uploads it to the cloud report service and, once it has an address, the report screen sends
 * that address to the remote partner.
 */
package core.app.pro.activity.diagnose;

import android.view.View;

import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.diagnose.ReportShowFragment;
import com.renvenix.x431pro.module.cloud.model.CloudData;

import java.util.ArrayList;

import app.adas.diag.NetworkUtils;
import app.core.common.util.ToastUtils;
import app.core.pro.widget.dialog.LoadingDialog;
import core.app.pro.activity.upload.CloudReportUploader;
import core.app.pro.module.cloud.builder.CloudDataBuilder;

public class AdviseSendClickListener implements View.OnClickListener {
    private final ReportShowFragment fragment;

    public AdviseSendClickListener(ReportShowFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (fragment.reportInfo == null) {
            return;
        }
        if (!NetworkUtils.isNetworkConnected(fragment.mContext)) {
            ToastUtils.showShort(fragment.mContext, R.string.report_show_upload_fail_network_err);
            return;
        }
        fragment.reportInfo.setStrComment(fragment.techAdviseEdit.getText().toString());
        ArrayList<CloudData> data = CloudDataBuilder.getInstance(fragment.mContext)
                .build(fragment.reportInfo, fragment.reportInfo.getSystemStateBeanList());
        LoadingDialog.showLoading(fragment.mContext);
        CloudReportUploader uploader = new CloudReportUploader(fragment.mContext);
        uploader.dataList = data;
        uploader.callback = new core.app.pro.activity.diagnose.callback.OnReportUploadListener() {
            @Override
            public void onUploadUrl(String url) {
                fragment.sendRemoteReportMessage(url);
            }
        };
        uploader.startUpload();
    }
}
