/*
 * Confirm button of the "serial port module has no power" dialog: the diagnosis cannot start, so
 * the disconnect is reported and the diagnosis screen left.
 */
package app.diagnose.link;

import android.view.View;

public class PowerFailListener implements View.OnClickListener {
    private final DiagnoseConnectionController controller;

    public PowerFailListener(DiagnoseConnectionController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        controller.sendDisconnectStatus(true);
        controller.activity.finish();
    }
}
