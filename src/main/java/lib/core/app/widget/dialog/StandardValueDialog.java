package lib.core.app.widget.dialog;

import android.content.Context;
import android.text.TextUtils;

import com.renvenix.x431.diag.R;

import app.core.pro.widget.dialog.BaseDialog;

/** Shows the reference (standard) range of the battery cell voltage: maximum and minimum. */
public class StandardValueDialog extends BaseDialog {

    private final String maxValue;
    private final String minValue;

    public StandardValueDialog(Context context, String maxValue, String minValue) {
        super(context);
        this.maxValue = TextUtils.isEmpty(maxValue) ? "--" : maxValue;
        this.minValue = TextUtils.isEmpty(minValue) ? "--" : minValue;
    }

    /** Shows the range; cancelable says whether a touch outside closes it. */
    public void showDialog(boolean cancelable) {
        setTitle(R.string.reference_v);
        setMessage(context.getString(R.string.standard_value_max, maxValue) + "\n"
                + context.getString(R.string.standard_value_min, minValue));
        setPositiveButton(R.string.btn_confirm, true, null);
        setCanceledOnTouchOutside(cancelable);
        show();
    }
}
