/*
 * "Reconnect" button of the connector-lost dialog: closes the dialog state and connects again as
 * a reconnection.
 */
package app.diagnose.link;

import android.view.View;

public class ReconnectClickListener implements View.OnClickListener {
    private final DiagnoseConnectionController controller;

    public ReconnectClickListener(DiagnoseConnectionController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        controller.reconnectDialogShowing = false;
        controller.setReconnectDialogAllowed(false);
        controller.restartDiagnoseAsReconnect();
    }
}
