/*
 * Reply to the upload of one queued health record: the record is marked uploaded and the next
 * waiting record goes; once none waits the progress dialog closes and the batch's callback (if
 * any) hears true. A failed upload puts the record back to waiting, closes the dialog and reports
 * false.
 */
package app.diagnose.flow;

import android.os.Bundle;

import com.renvenix.x431.diag.R;

import app.core.common.util.ToastUtils;
import app.core.main.logic.health.bean.HealthRecord;
import app.core.main.logic.request.DiagCallbackListener;
import app.core.pro.widget.dialog.LoadingDialog2;

public class UploadListener implements DiagCallbackListener {
    public final HealthDiagManager manager;
    public final HealthRecord record;

    public UploadListener(HealthDiagManager manager, HealthRecord record) {
        this.manager = manager;
        this.record = record;
    }

    @Override
    public void onSuccess(Bundle data) {
        record.setUpload_type(2);
        boolean waiting = false;
        if (manager.healthDataList != null) {
            for (HealthRecord item : manager.healthDataList) {
                if (item.getUpload_type() == 0) {
                    waiting = true;
                    break;
                }
            }
        }
        if (waiting) {
            manager.uploadPendingData();
            return;
        }
        LoadingDialog2.dismiss(HealthDiagManager.appContext);
        if (manager.pendingCallback != null) {
            manager.pendingCallback.onResult(true);
        }
    }

    @Override
    public void onFailed(int errorCode) {
        record.setUpload_type(0);
        LoadingDialog2.dismiss(HealthDiagManager.appContext);
        ToastUtils.showErrorToast(HealthDiagManager.appContext,
                HealthDiagManager.appContext.getString(R.string.health_report_has_uploaded_failed));
        if (manager.pendingCallback != null) {
            manager.pendingCallback.onResult(false);
        }
    }
}
