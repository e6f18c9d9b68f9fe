/*
 * Wraps an activity so that reporting a message first dismisses that activity's loading dialog and
 * then shows the text as a toast on it.
 */
package e.h.w.e.binding;

import com.renvenix.x431pro.activity.BaseActivity;

import app.core.pro.widget.dialog.LoadingDialog2;
import app.core.common.util.ToastUtils;

public final class ToastCallback implements ResultCallback {
    public final BaseActivity activity;

    public ToastCallback(BaseActivity activity) {
        this.activity = activity;
    }

    public void showMessage(final String msg) {
        LoadingDialog2.dismiss(activity);
        ToastUtils.show(activity, msg);
    }
}
