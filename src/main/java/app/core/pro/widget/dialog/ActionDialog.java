/*
 * A confirm / cancel question bound to an action. Subclasses say what confirming and cancelling
 * do; show / showDialog put the question on screen in a MessageDialog. Confirming calls
 * onConfirm, onPositive and onPositiveClick; cancelling calls onCancel, onNegative and
 * onNegativeClick (the names the callers override for the same two answers).
 */
package app.core.pro.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.renvenix.x431.diag.R;

public class ActionDialog {
    /** The dialog on screen, once shown. */
    public MessageDialog dialog;

    public ActionDialog() {
    }

    /** The confirm answer. */
    public void onConfirm() {
    }

    public void onPositive() {
    }

    public void onPositiveClick() {
    }

    /** The cancel answer. */
    public void onCancel() {
    }

    public void onNegative() {
    }

    public void onNegativeClick() {
    }

    private void confirmed() {
        onConfirm();
        onPositive();
        onPositiveClick();
    }

    private void cancelled() {
        onCancel();
        onNegative();
        onNegativeClick();
    }

    /**
     * Shows the question with the given button texts. Leaving the dialog with the back key counts
     * as cancelling.
     */
    public void show(Context context, CharSequence title, CharSequence message, CharSequence confirmText,
                     CharSequence cancelText, boolean cancelable, boolean cancelOnTouchOutside) {
        dialog = new MessageDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        dialog.setPositiveButton(confirmText, true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmed();
            }
        });
        dialog.setNegativeButton(cancelText, true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelled();
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                cancelled();
            }
        });
        dialog.show();
    }

    public void show(Context context, int titleId, int messageId, int confirmId, int cancelId,
                     boolean cancelable, boolean cancelOnTouchOutside) {
        show(context, context.getText(titleId), context.getText(messageId), context.getText(confirmId),
                context.getText(cancelId), cancelable, cancelOnTouchOutside);
    }

    public void show(Context context, CharSequence title, CharSequence message, boolean cancelable) {
        show(context, title, message, context.getText(R.string.widget_ok), context.getText(R.string.widget_cancel),
                cancelable, false);
    }

    public void show(Context context, int titleId, int messageId, boolean cancelable) {
        show(context, context.getText(titleId), context.getText(messageId), cancelable);
    }

    public void show(Context context, String title, String message) {
        show(context, title, message, true);
    }

    /**
     * Shows the question about one item: the item's view stays marked as selected while the
     * question is open.
     */
    public void show(Context context, final View itemView, String title, String message, boolean cancelable) {
        show(context, title, message, cancelable);
        if (itemView != null) {
            itemView.setSelected(true);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface d) {
                    itemView.setSelected(false);
                }
            });
        }
    }

    public void showDialog(Context context, String title, String message, boolean cancelable) {
        show(context, title, message, cancelable);
    }

    public void showDialog(Context context, int titleId, int messageId, boolean cancelable) {
        show(context, titleId, messageId, cancelable);
    }

    public void showDialog(Context context, int titleId, int messageId, int confirmId, int cancelId,
                           boolean cancelable, boolean cancelOnTouchOutside) {
        show(context, titleId, messageId, confirmId, cancelId, cancelable, cancelOnTouchOutside);
    }

    public boolean isDialogShowing() {
        return dialog != null && dialog.isShowing();
    }

    /** Button mode of the dialog on screen: 0 hides its buttons. */
    public void setButtonMode(int mode) {
        if (dialog != null) {
            dialog.setButtonMode(mode);
        }
    }

    public void setShowMode(int mode) {
        setButtonMode(mode);
    }

    public void setButtonVisibility(int mode) {
        setButtonMode(mode);
    }

    public void setAlertMode(int mode) {
        setButtonMode(mode);
    }
}
