/*
 * Handles the reply to the first upload from uploadVehicleInfo. On success it sends the type-3
 * record and hands that reply to DataCallback; on failure it hides the loading dialog, shows an
 * error and reports false to the caller's callback.
 */
package app.diagnose.flow;

import android.os.Bundle;

import com.renvenix.x431.diag.R;

import app.core.common.util.ToastUtils;
import app.core.main.logic.request.DiagCallbackListener;
import app.core.main.module.health.RequestSender;
import app.core.pro.widget.dialog.LoadingDialog2;

public class UploadCallback implements DiagCallbackListener {
    public final HealthDiagManager.ResultCallback callback;
    public final HealthDiagManager manager;
    public final String usage;

    public UploadCallback(HealthDiagManager mgr, HealthDiagManager.ResultCallback cb, String s) {
        this.manager = mgr;
        this.callback = cb;
        this.usage = s;
    }

    @Override
    public void onSuccess(Bundle data) {
        //上传车辆信息成功，调用数据信息接口
        DataCallback dataCallback = new DataCallback(this);
        if (manager.requestSender == null)
            manager.requestSender = new RequestSender(HealthDiagManager.appContext);

        // Needs manager.healthDataBuilder; a clear() before this point leaves it null.
        manager.requestSender.uploadRecord(manager.healthDataBuilder.buildRecord(3), dataCallback);
    }

    @Override
    public void onFailed(int code) {
        LoadingDialog2.dismiss(HealthDiagManager.appContext);
        ToastUtils.showErrorToast(HealthDiagManager.appContext,
                HealthDiagManager.appContext.getString(R.string.health_report_has_uploaded_failed));
        if (callback != null) {
            callback.onResult(false);
        }
    }
}
