/*
 * The link dialog of the diagnosis screen in smart-link mode: it shows the step of bringing the
 * connector's link up (the same texts as the wait dialog) until the link is up or the screen
 * hides it.
 */
package app.diagnose.link.dialog;

import android.app.Activity;

import app.home.listeners.dialog.WaitingDialog;

public class DiagnoseLinkDialog extends WaitingDialog {
    private final Activity activity;

    public DiagnoseLinkDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    /** Shows the step text; the dialog comes up when it is not showing yet. */
    public void setLinkMessage(String message) {
        setMessage(message);
        setLinkVisible(true);
    }

    public void setLinkVisible(boolean visible) {
        if (visible && !isShowing() && !activity.isFinishing()) {
            show();
        } else if (!visible) {
            dismissWaiting();
        }
    }
}
