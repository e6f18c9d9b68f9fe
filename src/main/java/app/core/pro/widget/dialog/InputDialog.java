/*
 * A one-line text input under a title, with OK and Cancel. OK hands the text to onConfirm.
 */
package app.core.pro.widget.dialog;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.renvenix.x431.diag.R;

/**
 * Asks for one line of text: the message area is hidden and a single-line field, prefilled with
 * the given text, sits under the title. OK passes the field's text to onConfirm, which callers
 * override.
 */
public class InputDialog extends BaseDialog {
    public EditText inputView;

    public InputDialog(Context context, String title, String text) {
        super(context);
        setTitle(title);
        messageView.setVisibility(View.GONE);
        inputView = new EditText(context);
        inputView.setSingleLine(true);
        inputView.setText(text);
        contentLayout.addView(inputView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setPositiveButton(R.string.widget_ok, true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text goes over as typed, spaces included; nothing here trims or checks it,
                // so an empty field gives onConfirm an empty string.
                onConfirm(inputView.getText().toString());
            }
        });
        setNegativeButton(R.string.widget_cancel, true, null);
    }

    /** OK was pressed with this text. */
    public void onConfirm(String text) {
    }

    public void showDialog(Context context) {
        show();
    }
}
