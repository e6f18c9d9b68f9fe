/*
 * Screen side of the diagnostic library's UI messages: the alert dialogs open for its UI ids
 * (e.g. "100") and whether the reconnect dialog may be shown now.
 */
package com.renvenix.diagnosemodule;

import android.app.Dialog;

import java.util.HashMap;
import java.util.Map;

public class DiagnoseUIDataBusiness {
    private final Map<String, Dialog> alertDialogs = new HashMap<>();
    private volatile boolean notAllowShowReconnectDialog;

    public synchronized void putAlertDialog(String uiId, Dialog dialog) {
        alertDialogs.put(uiId, dialog);
    }

    /** Closes the alert dialog of uiId; forget drops it from the open dialogs too. */
    public synchronized void closeAlertDialog(String uiId, boolean forget) {
        Dialog dialog = alertDialogs.get(uiId);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (forget) {
            alertDialogs.remove(uiId);
        }
    }

    public void setNotAllowShowReconnectDialog(boolean notAllowed) {
        notAllowShowReconnectDialog = notAllowed;
    }

    public boolean isNotAllowShowReconnectDialog() {
        return notAllowShowReconnectDialog;
    }
}
