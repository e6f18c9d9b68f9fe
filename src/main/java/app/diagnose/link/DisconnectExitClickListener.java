/*
 * "Disconnect and exit" button of the connector-lost dialog: closes the link, reports the
 * disconnect and leaves the diagnosis screen.
 */
package app.diagnose.link;

import android.view.View;

public class DisconnectExitClickListener implements View.OnClickListener {
    private final DiagnoseConnectionController controller;

    public DisconnectExitClickListener(DiagnoseConnectionController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        controller.reconnectDialogShowing = false;
        controller.setReconnectDialogAllowed(false);
        controller.disconnectDevice();
        controller.sendDisconnectStatus(true);
        controller.activity.finish();
    }
}
