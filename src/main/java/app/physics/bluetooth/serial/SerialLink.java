/*
 * The serial-port part of a connector link.
 */
package app.physics.bluetooth.serial;

import app.physics.device.DeviceInfo;

public class SerialLink {
    private final DeviceInfo device;

    public SerialLink(DeviceInfo device) {
        this.device = device;
    }

    public boolean isSerialConnected() {
        return device != null && device.getState() == 3;
    }
}
