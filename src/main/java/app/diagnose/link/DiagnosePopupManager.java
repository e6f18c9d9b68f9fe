/*
 * The pop-ups (dialogs and pop-up windows) a diagnosis screen has open, so that all of them can
 * be closed at once, e.g. before the reconnect dialog is shown.
 */
package app.diagnose.link;

import android.app.Dialog;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

public class DiagnosePopupManager {
    private final List<Object> popups = new ArrayList<>();

    public synchronized void add(Dialog dialog) {
        popups.add(dialog);
    }

    public synchronized void add(PopupWindow window) {
        popups.add(window);
    }

    /** Closes every pop-up still showing and forgets them all. */
    public synchronized void dismissPopups() {
        for (Object popup : popups) {
            if (popup instanceof Dialog && ((Dialog) popup).isShowing()) {
                ((Dialog) popup).dismiss();
            } else if (popup instanceof PopupWindow && ((PopupWindow) popup).isShowing()) {
                ((PopupWindow) popup).dismiss();
            }
        }
        popups.clear();
    }
}
