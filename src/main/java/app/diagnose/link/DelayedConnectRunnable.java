/*
 * Connects the connector a moment after the link changed to Ethernet (the network needs the
 * time to come up).
 */
package app.diagnose.link;

import app.physics.DeviceConnectManager;

public class DelayedConnectRunnable implements Runnable {
    private final DiagnoseConnectionController controller;

    public DelayedConnectRunnable(DiagnoseConnectionController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        DeviceConnectManager.getInstance().connectDevice(controller.context, false);
    }
}
