/*
 * "Done" on the serial-number field of the password reset: looks the account up (request 201)
 * with the typed serial as target_id.
 */
package core.framework.app.ui.login;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.renvenix.x431pro.activity.login.FindPasswordActivity;

public class SnEditorActionListener implements TextView.OnEditorActionListener {
    private final FindPasswordActivity activity;

    public SnEditorActionListener(FindPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Accepts the Done or Go editor actions or a hardware Enter key. Anything else returns
        // false so the editor's default handling goes on.
        if (actionId != EditorInfo.IME_ACTION_DONE && actionId != EditorInfo.IME_ACTION_GO
                && (event == null || event.getKeyCode() != KeyEvent.KEYCODE_ENTER)) {
            return false;
        }
        String serial = v.getText().toString().trim();
        // A blank or spaces-only serial sends nothing and leaves the action unhandled.
        if (TextUtils.isEmpty(serial)) {
            return false;
        }
        // The serial is stored before request(201), so the lookup uses the value just typed.
        activity.targetId = serial;
        activity.request(201);
        // Returning true marks the action as handled.
        return true;
    }
}
