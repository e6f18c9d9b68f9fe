/*
 * Base of the car-icon screens' registration listeners: a granted device authorization opens the
 * program the user tapped before registration was asked for (openPendingProgram); a refusal or a
 * registration outcome is shown as a toast, and the program stays closed. The loading dialog of
 * the registration closes with the authorization's outcome or a failed registration.
 */
package app.vds.register;

import android.content.Context;
import android.text.TextUtils;

import com.renvenix.x431.diag.R;

import app.core.common.util.ToastUtils;
import app.core.pro.widget.dialog.LoadingDialog2;

public abstract class RegisterOpenCallback implements RegisterResultListener {
    protected final Context context;

    public RegisterOpenCallback(Context context) {
        this.context = context;
    }

    /** Opens the program that was waiting for the authorization. */
    protected abstract void openPendingProgram();

    @Override
    public void onRegisterResult(boolean success, int code, String message) {
        // 0 and 3 (already registered) both leave the device registered.
        if (success || code == 3) {
            ToastUtils.showShort(context, R.string.register_ok);
        } else {
            LoadingDialog2.dismiss(context);
            ToastUtils.showShort(context, context.getString(R.string.register_fail)
                    + (TextUtils.isEmpty(message) ? context.getString(R.string.chery_vds_server_error) : message));
        }
    }

    @Override
    public void onAuthorizeResult(boolean success, int code, String message) {
        LoadingDialog2.dismiss(context);
        if (success) {
            openPendingProgram();
            return;
        }
        // Code 9 already has the presenter's dialog.
        if (code != 9) {
            ToastUtils.showShort(context, context.getString(R.string.chery_vds_authenticate_fail) + ":"
                    + (TextUtils.isEmpty(message) ? context.getString(R.string.chery_vds_server_error) : message));
        }
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onFinish() {
    }
}
