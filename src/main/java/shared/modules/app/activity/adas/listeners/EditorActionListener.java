/*
 * The keyboard's done / go / enter key on the card-code field of the ADAS activation form submits
 * the form, as the activate button does, when the code is valid; otherwise the key is left to the
 * field.
 */
package shared.modules.app.activity.adas.listeners;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.renvenix.x431pro.activity.ADAS.fragment.ADASActivateFragment;

public class EditorActionListener implements TextView.OnEditorActionListener {

    public final ADASActivateFragment fragment;

    public EditorActionListener(ADASActivateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean submitKey = actionId == EditorInfo.IME_ACTION_DONE
                || actionId == EditorInfo.IME_ACTION_GO
                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                && event.getAction() == KeyEvent.ACTION_DOWN);
        if (!submitKey || fragment.activateButton == null || !fragment.isInputValid()) {
            return false;
        }
        fragment.activateButton.performClick();
        return true;
    }
}
