/*
 * Holds the user, signing key, VIN and fault code that the binding flow passes on to the location
 * query. It shows messages through the wrapped ResultCallback's activity rather than its own.
 */
package e.h.w.e.binding;

import com.renvenix.x431pro.activity.BaseActivity;

import app.core.pro.widget.dialog.LoadingDialog2;
import app.core.common.util.ToastUtils;

public final class ChainedToastCallback implements BindResultCallback {
    public final BaseActivity activity;
    public final String userId;
    public final String signKey;
    public final String vinCode;
    public final String faultCode;
    public final ResultCallback callback;

    public ChainedToastCallback(BaseActivity activity, String userId, String signKey, String vinCode, String faultCode, ResultCallback callback) {
        this.activity = activity;
        this.userId = userId;
        this.signKey = signKey;
        this.vinCode = vinCode;
        this.faultCode = faultCode;
        this.callback = callback;
    }

    /**
     * Requires callback to be a ToastCallback. The loading dialog is dismissed before the toast,
     * so one call both ends the wait and reports the text.
     */
    public void showMessage(final String msg) {
        // Messages are shown through the wrapped callback's activity
        ToastCallback toastCallback = (ToastCallback) callback;
        LoadingDialog2.dismiss(toastCallback.activity);
        ToastUtils.show(toastCallback.activity, msg);
    }
}
