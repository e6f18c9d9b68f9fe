/*
 * "Scan code" button of the ADAS activation question (red edition): the user activates with the
 * code of an ADAS card, which is the question's confirm answer (open the activation screen).
 */
package app.core.diag.widget.dialog;

import android.view.View;

import app.core.pro.widget.dialog.ActionDialog;

public class ScanClickListener implements View.OnClickListener {

    public final ActionDialog dialog;

    public ScanClickListener(ActionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.onConfirm();
        dialog.onPositive();
        dialog.onPositiveClick();
    }
}
