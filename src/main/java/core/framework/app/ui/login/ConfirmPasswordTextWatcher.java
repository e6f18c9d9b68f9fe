/*
 * Confirm-password field of the password reset: re-runs the confirmation check on every change.
 */
package core.framework.app.ui.login;

import android.text.Editable;
import android.text.TextWatcher;

import com.renvenix.x431pro.activity.login.FindPasswordActivity;

/**
 * Keeps the activity it was built with and does no checking of its own.
 */
public class ConfirmPasswordTextWatcher implements TextWatcher {
    private final FindPasswordActivity activity;

    public ConfirmPasswordTextWatcher(FindPasswordActivity activity) {
        this.activity = activity;
    }

    /**
     * Only afterTextChanged acts; the other two callbacks stay empty, so the check runs once per
     * edit on the final text.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after every edit, including one that empties the field.
        FindPasswordActivity.triggerConfirmCheck(activity);
    }
}
