/*
 * Serial-number field of the password reset: a complete 12-character serial starts the account
 * lookup (request 201) with the serial as target_id; clearing the field forgets the target.
 */
package core.framework.app.ui.login;

import android.text.Editable;
import android.text.TextWatcher;

import com.renvenix.x431pro.activity.login.FindPasswordActivity;

public class SnTextWatcher implements TextWatcher {
    public static final int SERIAL_LENGTH = 12;

    private final FindPasswordActivity activity;

    public SnTextWatcher(FindPasswordActivity activity) {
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
        String serial = s.toString().trim();
        if (serial.length() == SERIAL_LENGTH) {
            activity.targetId = serial;
            activity.request(201);
        } else if (serial.isEmpty()) {
            activity.targetId = null;
        }
    }
}
