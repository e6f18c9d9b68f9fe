/*
 * Result of the upload of an ADAS calibration report: the report screen keeps its address
 * (for the QR code share) and tells the user how the upload went.
 */
package core.app.pro.activity.diagnose;

import android.text.TextUtils;

import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.diagnose.ReportShowFragment;

import app.core.common.util.ToastUtils;
import core.app.pro.activity.diagnose.callback.OnReportUploadListener;

public class AdasReportUploadCallback implements OnReportUploadListener {
    private final ReportShowFragment fragment;

    public AdasReportUploadCallback(ReportShowFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onUploadUrl(String url) {
        if (!fragment.isAdded()) {
            return;
        }
        ToastUtils.showShort(fragment.mContext, TextUtils.isEmpty(url)
                ? R.string.report_show_upload_fail_network_err : R.string.report_show_upload_succeed);
        fragment.onUploadUrl(url);
    }
}
