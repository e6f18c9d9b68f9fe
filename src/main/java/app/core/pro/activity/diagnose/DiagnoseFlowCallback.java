/*
 * Sign-in step before a diagnosis from the vehicle screen: once DiagnoseFlow.checkLogin has a
 * signed-in serial, the diagnosis of the chosen page is started.
 */
package app.core.pro.activity.diagnose;

import android.text.TextUtils;

import com.renvenix.x431pro.activity.diagnose.CarIconFragmentForAll;

import app.diagnose.flow.DiagnoseFlow;

public class DiagnoseFlowCallback implements DiagnoseFlow.SerialCallback {
    private final CarIconFragmentForAll fragment;
    private final int pageIndex;

    public DiagnoseFlowCallback(CarIconFragmentForAll fragment, int pageIndex) {
        this.fragment = fragment;
        this.pageIndex = pageIndex;
    }

    @Override
    public void onResult(String serialNo) {
        // No serial means the sign-in was left; nothing starts then.
        if (TextUtils.isEmpty(serialNo) || !fragment.isAdded()) {
            return;
        }
        fragment.startDiagnoseActivity(pageIndex);
    }
}
