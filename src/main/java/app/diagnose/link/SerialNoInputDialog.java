/*
 * Asks for a connector serial number. Confirm with a non-empty entry closes the dialog and hands
 * the trimmed serial to the listener; an empty entry keeps the dialog open.
 */
package app.diagnose.link;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.renvenix.x431.diag.R;

import app.core.pro.widget.dialog.BaseDialog;

public class SerialNoInputDialog extends BaseDialog {

    /** Told the serial number entered. */
    public interface OnConfirmListener {
        void onConfirm(String serialNo);
    }

    private final EditText input;

    public SerialNoInputDialog(Context context, String title, final OnConfirmListener listener) {
        super(context);
        setTitle(title);
        input = new EditText(context);
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        input.setHint(R.string.serial_no_input_hint);
        setPositiveButton(R.string.btn_confirm, false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String serialNo = input.getText().toString().trim();
                if (TextUtils.isEmpty(serialNo)) {
                    input.setError(getContext().getString(R.string.serial_no_input_hint));
                    return;
                }
                dismiss();
                listener.onConfirm(serialNo);
            }
        });
        setNegativeButton(R.string.widget_cancel, true, null);
    }

    @Override
    public View getContentView() {
        return input;
    }
}
