/*
 * A small "please wait" dialog: a spinning progress bar beside a message.
 */
package app.home.listeners.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Builds in code a "please wait" dialog with no title bar and a horizontal row of a spinning
 * progress bar and a message; setMessage changes the text, and dismissWaiting closes the dialog.
 */
public class WaitingDialog extends Dialog {
    private final TextView messageView;

    public WaitingDialog(Context context) {
        super(context);
        // The title feature has to be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // This is 16 dp in screen pixels, truncated: at density 1.5 it gives 24.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(context));
        messageView = new TextView(context);
        // Only the left side is padded, so the spinner and the text stay apart without adding to
        // the outer padding.
        messageView.setPadding(padding, 0, 0, 0);
        layout.addView(messageView);
        setContentView(layout);
        setCanceledOnTouchOutside(false);
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
    }

    /** Closes the dialog when it is showing. */
    public void dismissWaiting() {
        if (isShowing()) {
            dismiss();
        }
    }
}
