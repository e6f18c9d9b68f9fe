/*
 * Captcha of the connector activation: once passed, the serial and code fields are enabled and
 * the normal panel replaces the captcha panel; a failed try shows a hint.
 */
package app.core.pro.ui.activate;

import android.view.View;

import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.login.ActivateJointActivity;
import com.renvenix.x431pro.widget.captcha.Captcha;

import app.core.common.util.ToastUtils;

public class CaptchaListener implements Captcha.Listener {
    private final ActivateJointActivity activity;

    public CaptchaListener(ActivateJointActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPassed() {
        activity.isCaptchaShown = false;
        activity.mSerialNumber.setEnabled(true);
        activity.mVerifyCode.setEnabled(true);
        activity.mVertifyLayout.setVisibility(View.GONE);
        activity.mNormalLayout.setVisibility(View.VISIBLE);
        activity.mSerialNumber.requestFocus();
    }

    @Override
    public void onFailed(int failures) {
        ToastUtils.show(activity, R.string.captcha_failed);
    }
}
