/*
 * The network part of a connector link; checkConnected throws when the link is gone.
 */
package app.physics.bluetooth.link;

import java.io.IOException;

import app.physics.device.DeviceInfo;

public class NetworkLink {
    private final DeviceInfo device;

    public NetworkLink(DeviceInfo device) {
        this.device = device;
    }

    public boolean checkConnected() throws IOException {
        if (device == null || device.getState() == 0) {
            throw new IOException("network link closed");
        }
        return device.getState() == 3;
    }
}
