/*
 * A text input dialog (VIN or dealer ERP code) under a title, with an optional tip above the
 * field. The input area comes from a layout holding R.id.tv_tip and R.id.edit_input.
 * OK hands the text to onInput, which by default confirms it through onConfirm and closes the
 * dialog (a caller taking over onInput closes it itself, so it can keep it open on bad input);
 * Cancel hands the text to onCancel and closes the dialog.
 */
package app.core.pro.widget.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenix.x431.diag.R;

public class ErpInputDialog extends BaseDialog {
    public TextView tipView;
    public EditText inputView;

    public ErpInputDialog(Context context, String title, String text) {
        this(context, title, text, R.layout.layout_dialog_inputvin);
    }

    public ErpInputDialog(Context context, String title, String text, int layoutId) {
        super(context);
        setTitle(title);
        messageView.setVisibility(View.GONE);
        View input = LayoutInflater.from(context).inflate(layoutId, contentLayout, false);
        contentLayout.addView(input, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        tipView = (TextView) input.findViewById(R.id.tv_tip);
        inputView = (EditText) input.findViewById(R.id.edit_input);
        if (text != null) {
            inputView.setText(text);
            inputView.setSelection(text.length());
        }
        setPositiveButton(R.string.widget_ok, false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onInput(getInputText());
            }
        });
        setNegativeButton(R.string.widget_cancel, true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancel(getInputText());
            }
        });
    }

    public String getInputText() {
        return inputView.getText().toString().trim();
    }

    /** OK was pressed with this text; by default it is confirmed and the dialog closes. */
    public void onInput(String text) {
        onConfirm(text);
        dismiss();
    }

    public void onConfirm(String text) {
    }

    public void onCancel(String text) {
    }

    /** Shows the dialog; with showKeyboard the soft keyboard opens on the field. */
    public void show(boolean cancelable, boolean showKeyboard) {
        setCancelable(cancelable);
        if (showKeyboard && getWindow() != null) {
            inputView.requestFocus();
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
        show();
    }

    public void showDialog(boolean cancelable, boolean showKeyboard) {
        show(cancelable, showKeyboard);
    }
}
