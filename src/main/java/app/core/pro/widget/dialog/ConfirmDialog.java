/*
 * A message dialog with a check box under the message ("show this tip next time" unless the
 * caller relabels it). When a button is pressed the button index (1 positive, 2 negative,
 * 3 neutral) and the check box state go to the button hooks, then the button's own listener runs.
 * The hook names used by callers (onButtonClick, onButtonClicked, onResult, onOptionChanged,
 * onCheckChanged, onCheckResult, onDialogResult) all receive the same call.
 */
package app.core.pro.widget.dialog;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.renvenix.x431.diag.R;

import app.core.main.module.diagnose.callback.CommonCallback;

public class ConfirmDialog extends BaseDialog {
    /** The check box; tipCheckBox names the same view. */
    public CheckBox checkBox;
    public CheckBox tipCheckBox;

    public ConfirmDialog(Context context, int titleId, int messageId) {
        this(context, context.getString(titleId), context.getString(messageId), true, true);
    }

    public ConfirmDialog(Context context, String title, String message) {
        this(context, title, message, true, true);
    }

    public ConfirmDialog(Context context, int titleId, int messageId, boolean checked, boolean cancelable) {
        this(context, context.getString(titleId), context.getString(messageId), checked, cancelable);
    }

    public ConfirmDialog(Context context, String title, String message, boolean checked, boolean cancelable) {
        super(context);
        setTitle(title);
        setMessage(message);
        setCancelable(cancelable);
        checkBox = new CheckBox(context);
        checkBox.setText(R.string.widget_show_next_time);
        checkBox.setChecked(checked);
        tipCheckBox = checkBox;
        contentLayout.addView(checkBox, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void onButtonClick(View button, int index) {
        boolean checked = checkBox.isChecked();
        onButtonClick(index, checked);
        onButtonClicked(index, checked);
        onResult(index, checked);
        onOptionChanged(index, checked);
        onCheckChanged(index, checked);
        onCheckResult(index, checked);
        onDialogResult(index, checked);
        super.onButtonClick(button, index);
    }

    /** A button was pressed; which is the button index, isChecked the check box state. */
    public void onButtonClick(int which, boolean isChecked) {
    }

    public void onButtonClicked(int which, boolean isChecked) {
    }

    public void onResult(int which, boolean isChecked) {
    }

    public void onOptionChanged(int which, boolean isChecked) {
    }

    public void onCheckChanged(int which, boolean isChecked) {
    }

    public void onCheckResult(int which, boolean isChecked) {
    }

    public void onDialogResult(int which, boolean isChecked) {
    }

    /** Told (onResult(0)) whenever the dialog goes away, by a button, back or a touch outside. */
    public CommonCallback dismissCallback;

    @Override
    public void dismiss() {
        super.dismiss();
        if (dismissCallback != null) {
            dismissCallback.onResult(0);
        }
    }
}
