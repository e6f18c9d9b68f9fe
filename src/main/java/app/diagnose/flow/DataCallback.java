/*
 * Handles the reply to the second upload. It copies the feedback values into the manager, decides
 * whether the vehicle is supported, and picks the next step. A caller callback gets true, or a
 * not-supported dialog whose confirm reports false through FailureCallback. Without a callback,
 * usage "7" logs in again and other usages open the web page with the returned record.
 */
package app.diagnose.flow;

import android.os.Bundle;

import com.renvenix.x431.diag.R;

import app.core.common.util.LogUtil;
import app.core.common.util.ToastUtils;
import app.core.main.logic.health.bean.HealthRecord;
import app.core.main.logic.request.DiagCallbackListener;
import app.core.main.module.denso.model.DensoFeedback;
import app.core.pro.widget.dialog.LoadingDialog2;

/**
 * 得到电装数据信息结果
 */
public class DataCallback implements DiagCallbackListener {
    public final UploadCallback upload;

    public DataCallback(UploadCallback uploadCallback) {
        this.upload = uploadCallback;
    }

    @Override
    public void onSuccess(Bundle bundle) {
        LoadingDialog2.dismiss(HealthDiagManager.appContext);
        // A null bundle, or one without a "result" of "OR" (in any case), counts as supported.
        boolean isSupportDiag = true;
        if (bundle != null) {
            if (bundle.containsKey("denso_feedback")) {
                // All nine values come from one feedback object and replace the manager's earlier
                // ones together.
                DensoFeedback feedBack = (DensoFeedback) bundle.getSerializable("denso_feedback");
                upload.manager.accfullAbsThrottleMin = feedBack.getAccfull_abs_throttle_min();
                upload.manager.accfullThrottleMin = feedBack.getAccfull_throttle_min();
                upload.manager.accfullAccelerator2Min = feedBack.getAccfull_accelerator2_min();
                upload.manager.accfullAcceleratorMin = feedBack.getAccfull_accelerator_min();
                upload.manager.battchargeAver = feedBack.getBattcharge_aver();
                upload.manager.idlingThwb1Min = feedBack.getIdling_thwb1_min();
                upload.manager.generTorqAver = feedBack.getGener_torq_aver();
                upload.manager.fuelInjectionRich = feedBack.getFuel_injection_rich();
                upload.manager.fuelInjectionLean = feedBack.getFuel_injection_lean();
            }
            if (bundle.containsKey("result") && "OR".equalsIgnoreCase(bundle.getString("result"))) {
                isSupportDiag = false;
            }
        }
        if (upload.callback != null) {
            if (isSupportDiag) {
                upload.callback.onResult(true);
            } else {
                upload.manager.showNotSupportDiag(new FailureCallback(this));
            }
        } else if (isSupportDiag) {
            // Tests the usage given to uploadVehicleInfo, while the call below passes the
            // manager's current usage; the two can differ.
            if ("7".equals(upload.usage)){
                LogUtil.info("lmorin","DENSO_APPLICABLE_VEHICLE 可测车型登陆");
                upload.manager.checkNetworkAndLogin("7", new ApplicableVehicleCallback(this));
            }else {
                // Takes the record from the reply's "health_data" entry.
                HealthRecord curRecord = bundle != null ? (HealthRecord) bundle.getSerializable("health_data") : null;
                upload.manager.openDensoWebPage(upload.manager.usage, "", curRecord, false);
            }

        } else {
            upload.manager.showNotSupportDiag(null);
        }
    }

    @Override
    public void onFailed(int errorId) {
        // Always hides the loading dialog. The caller hears of the failure only when it supplied a
        // callback.
        LoadingDialog2.dismiss(HealthDiagManager.appContext);
        ToastUtils.showErrorToast(HealthDiagManager.appContext,
                HealthDiagManager.appContext.getString(R.string.health_report_has_uploaded_failed));

        if (upload.callback != null) {
            upload.callback.onResult(false);
        }
    }
}
