/*
 * Serial field of the connector activation: keeps isSerialValid up to date (12 characters in
 * the serial format, of a car, heavy-duty or combined product) and clears the error once valid.
 */
package app.core.pro.ui.activate;

import android.text.Editable;
import android.text.TextWatcher;

import com.renvenix.x431pro.activity.login.ActivateJointActivity;

import app.adas.diag.AppUtils;
import app.adas.diag.StringUtils;

public class SerialTextWatcher implements TextWatcher {
    private final ActivateJointActivity activity;

    public SerialTextWatcher(ActivateJointActivity activity) {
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
        String serial = s.toString();
        activity.inputSerialNo = serial;
        activity.isSerialValid = serial.length() == 12 && StringUtils.isSerialFormat(serial)
                && (AppUtils.isCarSerial(serial, activity) || AppUtils.isHeavydutySerial(serial, activity)
                        || AppUtils.isCarAndHeavydutySerial(serial, activity));
        if (activity.isSerialValid) {
            activity.mSerialNumber.setError(null);
        }
    }
}
