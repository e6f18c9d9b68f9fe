/*
 * "Done" on the activation-code field: the same as pressing the activate button.
 */
package app.core.pro.ui.activate;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.renvenix.x431pro.activity.login.ActivateJointActivity;

/**
 * Routes the keyboard's Done or Go action, or a hardware Enter key-down, on the code field into
 * the activity's own click handling with the activate button, so both paths run the same steps.
 */
public class VerifyCodeEditorListener implements TextView.OnEditorActionListener {
    private final ActivateJointActivity activity;

    public VerifyCodeEditorListener(ActivateJointActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Enter counts only on ACTION_DOWN, so one key press, which also sends ACTION_UP,
        // activates once.
        if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO
                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN)) {
            activity.onClick(activity.mActiveButton);
            // True consumes the action; any other action returns false and is left to the
            // keyboard.
            return true;
        }
        return false;
    }
}
