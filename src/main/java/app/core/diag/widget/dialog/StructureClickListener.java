/*
 * "Structure" button of the ADAS activation question (red edition): the user goes on to the
 * calibration structure without activating now, which is the question's cancel answer (enter the
 * ADAS function as it stands).
 */
package app.core.diag.widget.dialog;

import android.view.View;

import app.core.pro.widget.dialog.ActionDialog;

public class StructureClickListener implements View.OnClickListener {

    public final ActionDialog dialog;

    public StructureClickListener(ActionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.onCancel();
        dialog.onNegative();
        dialog.onNegativeClick();
    }
}
