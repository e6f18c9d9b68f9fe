/*
 * Verification-code field of the password reset: any change disables the reset button again;
 * a code of at least 4 characters is sent for checking (request 203) with the contact in the
 * account field. The button is enabled when the server accepts the code.
 */
package core.framework.app.ui.login;

import android.text.Editable;
import android.text.TextWatcher;

import com.renvenix.x431pro.activity.login.FindPasswordActivity;

public class CodeTextWatcher implements TextWatcher {
    public static final int MIN_CODE_LENGTH = 4;

    private final FindPasswordActivity activity;

    public CodeTextWatcher(FindPasswordActivity activity) {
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
        activity.findButton.setEnabled(false);
        String code = s.toString().trim();
        if (code.length() >= MIN_CODE_LENGTH) {
            activity.identifyCode = code;
            activity.contact = activity.accountInput.getText().toString();
            activity.request(203);
        }
    }
}
