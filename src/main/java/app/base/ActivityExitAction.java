/*
 * The "task to carry out" prompt of a vehicle screen. prepare builds the dialog, show shows it;
 * choosing to leave runs onAction, which by default calls finishHost, which by default finishes
 * the activity given as context. Subclasses override onAction or finishHost to close their own
 * host. exit runs the leave action at once, without asking.
 */
package app.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.renvenix.x431.diag.R;

public abstract class ActivityExitAction {
    public final Context context;
    public Dialog dialog;

    public ActivityExitAction(Context context) {
        this.context = context;
    }

    public void prepare() {
        if (dialog != null) {
            return;
        }
        dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.exit_action_title)
                .setMessage(R.string.exit_action_message)
                .setPositiveButton(R.string.exit_action_leave, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        exit();
                    }
                })
                .setNegativeButton(R.string.exit_action_stay, null)
                .create();
    }

    public void show() {
        prepare();
        if (!dialog.isShowing() && !(context instanceof Activity && ((Activity) context).isFinishing())) {
            dialog.show();
        }
    }

    public void exit() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        onAction();
    }

    public void onAction() {
        finishHost();
    }

    public void finishHost() {
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }
}
