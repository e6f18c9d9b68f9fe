/*
 * The USB part of a connector link: connected while the connector answers over it.
 */
package app.physics.bluetooth.link;

import app.physics.device.DeviceInfo;

public class UsbLink {
    private final DeviceInfo device;

    public UsbLink(DeviceInfo device) {
        this.device = device;
    }

    public boolean isConnected() {
        return device != null && device.getState() == 3;
    }
}
