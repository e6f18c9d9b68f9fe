/*
 * The sign-out question: confirming signs the user out (AppSession.logout).
 */
package app.tools.pro.widget.dialog;

import android.content.Context;

import app.core.pro.widget.dialog.ActionDialog;
import app.platform.frame.util.AppSession;

public class LogoutDialog extends ActionDialog {
    private final Context context;

    public LogoutDialog(Context context) {
        this.context = context;
    }

    /**
     * Confirming signs out through the shared session, passing the constructor's context and the
     * reason "user".
     */
    @Override
    public void onConfirm() {
        AppSession.getInstance().logout(context, "user");
    }
}
