/*
 * Result of opening the serial-port link in smart-link mode: once connected, the diagnosis goes
 * on with the library path and language it was started with; a failure reports the disconnect.
 */
package app.diagnose.link;

import com.renvenix.diagnosemodule.utils.DiagnoseConstants;

import app.physics.device.SerialCallback;

public class SerialConnectCallback implements SerialCallback {
    private final DiagnoseConnectionController controller;
    private final String soPath;
    private final String language;

    public SerialConnectCallback(DiagnoseConnectionController controller, String soPath, String language) {
        this.controller = controller;
        this.soPath = soPath;
        this.language = language;
    }

    @Override
    public void onConnected() {
        DiagnoseConstants.DIAGNOSE_LIB_PATH = soPath;
        DiagnoseConstants.DIAGNOSE_LANGUAGE = language;
        DiagnoseConnectionController.enterCoreLogicAfterConnect(controller.context, controller.activity);
    }

    @Override
    public void onFailed() {
        controller.sendDisconnectStatus(true);
    }
}
