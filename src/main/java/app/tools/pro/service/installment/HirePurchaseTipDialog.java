/*
 * The hire-purchase tip: a title and a message (plain or with links, see messageView) with one
 * button that closes it.
 */
package app.tools.pro.service.installment;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.TextView;


public class HirePurchaseTipDialog {
    private final Activity activity;
    /** The message's view; callers set its movement method for links. */
    public final TextView messageView;
    private AlertDialog dialog;

    public HirePurchaseTipDialog(Activity activity) {
        this.activity = activity;
        this.messageView = new TextView(activity);
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        messageView.setPadding(padding, padding, padding, padding);
    }

    public void show(String title, CharSequence message) {
        messageView.setText(message);
        if (activity.isFinishing()) {
            return;
        }
        if (messageView.getParent() instanceof ViewGroup) {
            ((ViewGroup) messageView.getParent()).removeView(messageView);
        }
        dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setView(messageView)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, null)
                .create();
        dialog.show();
    }
}
