/*
 * The connector module built into the tablet, reached over a serial port (path and baud rate in
 * the link parameters). Frames go through the connector stand-in (see VciLink); the matcher tells
 * the module's frames from other bytes on the port.
 */
package com.renvenix.physics.serialport;

import android.content.Context;

import app.physics.DeviceConnectManager;
import app.physics.LinkParameters;
import app.physics.device.PhysicsMatcher;

public class SerialPortManager extends DeviceConnectManager.VciLink {
    private final DeviceConnectManager manager;
    private final boolean reconnect;
    private LinkParameters linkParameters;
    private PhysicsMatcher matcher;

    public SerialPortManager(DeviceConnectManager manager, Context context, boolean reconnect, String serialNo) {
        super(context, serialNo);
        this.manager = manager;
        this.reconnect = reconnect;
    }

    public void setLinkParameters(LinkParameters linkParameters) {
        this.linkParameters = linkParameters;
    }

    public void setAssitsPhysicsMatcher(PhysicsMatcher matcher) {
        this.matcher = matcher;
    }

    /** True when bytes hold a frame of the module (any bytes when no matcher is set). */
    public boolean isModuleFrame(byte[] bytes, int index, int length) {
        return matcher == null || matcher.matches(bytes, index, length);
    }

    /** Opens the port; the state afterwards: 3 connected, 0 failed (no port settings). */
    public int connect() {
        if (linkParameters == null || linkParameters.settings == null) {
            return 0;
        }
        open();
        return getState();
    }
}
