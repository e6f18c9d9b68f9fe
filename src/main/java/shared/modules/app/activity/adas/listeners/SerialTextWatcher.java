/*
 * Enables the activate button of the ADAS activation form only while the typed card code is
 * valid (ADASActivateFragment.isInputValid: exactly 24 characters).
 */
package shared.modules.app.activity.adas.listeners;

import android.text.Editable;
import android.text.TextWatcher;

import com.renvenix.x431pro.activity.ADAS.fragment.ADASActivateFragment;

public class SerialTextWatcher implements TextWatcher {

    public final ADASActivateFragment fragment;

    public SerialTextWatcher(ADASActivateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (fragment.activateButton != null) {
            fragment.activateButton.setEnabled(fragment.isInputValid());
        }
    }
}
