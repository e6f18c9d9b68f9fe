/*
 * A network connector (Smartbox family) reached over Ethernet or Wi-Fi; frames go through the
 * connector stand-in (see VciLink).
 */
package app.physics.ethernet;

import android.content.Context;

import app.physics.DeviceConnectManager;

public class SmartboxDevice extends DeviceConnectManager.VciLink {

    public SmartboxDevice(Context context, String serialNo) {
        super(context, serialNo);
    }

    public boolean isConnected() {
        return getState() == 3;
    }
}
