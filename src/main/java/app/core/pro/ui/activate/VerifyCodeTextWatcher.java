/*
 * Activation-code field of the connector activation: keeps inputVerifyCode current and clears
 * the length hint once the code has the full length.
 */
package app.core.pro.ui.activate;

import android.text.Editable;
import android.text.TextWatcher;

import com.renvenix.x431pro.activity.login.ActivateJointActivity;

public class VerifyCodeTextWatcher implements TextWatcher {
    private final ActivateJointActivity activity;

    public VerifyCodeTextWatcher(ActivateJointActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        activity.inputVerifyCode = s.toString();
        if (activity.inputVerifyCode.length() >= activity.verifyCodeLength) {
            activity.mVerifyCode.setError(null);
        }
    }
}
