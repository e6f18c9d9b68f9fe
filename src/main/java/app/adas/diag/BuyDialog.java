/*
 * A small prompt with a title, a message and one or two buttons, used for purchase and
 * activation prompts (go to the store, retry, activate) and for plain messages. The buttons
 * report to an ActionListener; either button closes the prompt, except that the positive button
 * of a two-button prompt shown with dismissOnPositive false leaves it open so the caller can
 * change it (the FCA shop prompt; the caller dismisses).
 */
package app.adas.diag;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenix.x431.diag.R;

public class BuyDialog {

    /**
     * Told which button was pressed. Callers override either onPositive/onNegative or
     * onConfirm/onCancel: the first pair hands on to the second.
     */
    public abstract static class ActionListener {
        public void onPositive() {
            onConfirm();
        }

        public void onNegative() {
            onCancel();
        }

        public void onConfirm() {
        }

        public void onCancel() {
        }
    }

    /** The shown window: title, message and the two buttons. */
    public static class PromptWindow extends Dialog {
        public final TextView titleView;
        public final TextView messageView;
        public final Button actionButton;
        public final Button cancelButton;

        public PromptWindow(Context context) {
            super(context);
            int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setPadding(pad, pad, pad, pad);
            titleView = new TextView(context);
            titleView.setTextSize(18);
            messageView = new TextView(context);
            messageView.setPadding(0, pad / 2, 0, pad / 2);
            LinearLayout buttons = new LinearLayout(context);
            buttons.setOrientation(LinearLayout.HORIZONTAL);
            cancelButton = new Button(context);
            actionButton = new Button(context);
            LinearLayout.LayoutParams weight = new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            buttons.addView(cancelButton, weight);
            buttons.addView(actionButton, new LinearLayout.LayoutParams(weight));
            root.addView(titleView);
            root.addView(messageView);
            root.addView(buttons);
            setContentView(root);
        }
    }

    public final Context context;
    public PromptWindow dialog;

    public BuyDialog(Context context) {
        this.context = context;
    }

    /**
     * A two-button prompt without a title line: positiveText / negativeText name the buttons.
     * dismissOnPositive closes the prompt with the positive button (retry and activate prompts);
     * false leaves it open (the shop prompt, whose caller relabels and then dismisses it).
     */
    public void show(String positiveText, String negativeText, String message, boolean cancelable,
                     boolean dismissOnPositive, ActionListener listener) {
        open(null, message, positiveText, negativeText, cancelable, !dismissOnPositive, listener);
    }

    /** A one-button message titled as a tip. */
    public void showMessage(String message, ActionListener listener) {
        open(context.getString(R.string.dialog_title_default), message, context.getString(R.string.btn_confirm),
                null, true, false, listener);
    }

    /** A one-button message with the given title and button text. */
    public void showDialog(String message, int titleRes, int buttonRes, boolean cancelable, ActionListener listener) {
        open(context.getString(titleRes), message, context.getString(buttonRes), null, cancelable, false, listener);
    }

    /** Same as showDialog. */
    public void showAlert(String message, int titleRes, int buttonRes, boolean cancelable, ActionListener listener) {
        showDialog(message, titleRes, buttonRes, cancelable, listener);
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void open(String title, String message, String positiveText, String negativeText, boolean cancelable,
                      final boolean keepOpenOnPositive, final ActionListener listener) {
        dismiss();
        dialog = new PromptWindow(context);
        dialog.setCancelable(cancelable);
        dialog.titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        dialog.titleView.setText(title);
        dialog.messageView.setText(message);
        dialog.actionButton.setText(positiveText);
        dialog.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!keepOpenOnPositive) {
                    dismiss();
                }
                if (listener != null) {
                    listener.onPositive();
                }
            }
        });
        if (TextUtils.isEmpty(negativeText)) {
            dialog.cancelButton.setVisibility(View.GONE);
        } else {
            dialog.cancelButton.setText(negativeText);
            dialog.cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (listener != null) {
                        listener.onNegative();
                    }
                }
            });
        }
        dialog.show();
    }
}
