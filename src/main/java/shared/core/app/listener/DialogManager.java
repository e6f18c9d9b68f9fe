/*
 * Dialogs kept under an id while they may be shown again from elsewhere (the voice-assistant
 * dialog under -2 is shown again from the title's assistant icon).
 */
package shared.core.app.listener;

import android.util.SparseArray;

import app.core.pro.widget.dialog.BaseDialog;

public final class DialogManager {
    private static DialogManager instance;
    private final SparseArray<BaseDialog> dialogs = new SparseArray<BaseDialog>();

    private DialogManager() {
    }

    public static synchronized DialogManager getInstance() {
        if (instance == null) {
            instance = new DialogManager();
        }
        return instance;
    }

    public synchronized void putDialog(int id, BaseDialog dialog) {
        dialogs.put(id, dialog);
    }

    /** The dialog kept under id, or null. */
    public synchronized BaseDialog getDialog(int id) {
        return dialogs.get(id);
    }

    public synchronized void removeDialog(int id) {
        dialogs.remove(id);
    }
}
