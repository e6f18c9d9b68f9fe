/*
 * Confirm button of the "diagnosis refused while the firmware is repaired" dialog: the link
 * dialog stays hidden and the connection state is reported again.
 */
package app.diagnose.link;

import android.view.View;

public class FirmwareRepairListener implements View.OnClickListener {
    private final DiagnoseConnectionController controller;

    public FirmwareRepairListener(DiagnoseConnectionController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        controller.refreshConnectState();
    }
}
