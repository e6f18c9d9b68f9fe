/*
 * A connector (or the TPMS gun) with its links: serial port when serialLinkMode, otherwise USB or
 * a device link of the product (network). All of them carry frames through the connector
 * stand-in (see VciLink).
 */
package app.physics.bluetooth;

import android.content.Context;

import app.physics.DeviceConnectManager;
import app.physics.bluetooth.link.UsbLink;
import app.physics.bluetooth.serial.SerialLink;

public class DpuDevice extends DeviceConnectManager.VciLink {
    public boolean serialLinkMode;
    /** The product's own device link (a NetworkLink), or null. */
    public Object deviceLink;
    public UsbLink usbLink;
    public SerialLink serialLink;

    public DpuDevice(Context context, String serialNo, boolean serialLinkMode) {
        super(context, serialNo);
        this.serialLinkMode = serialLinkMode;
        if (serialLinkMode) {
            serialLink = new SerialLink(this);
        } else {
            usbLink = new UsbLink(this);
        }
    }

    /** Closes the link and opens it again. */
    public void resetConnection() {
        closeDevice();
        open();
    }
}
