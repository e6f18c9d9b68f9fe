/*
 * When its dialog is cancelled, closes the device currently held by the connection manager; with
 * no current device, cancelling does nothing.
 */
package app.diagnose.link;

import android.content.DialogInterface;

import app.physics.DeviceConnectManager;
import app.physics.device.DeviceInfo;

public class CloseDeviceListener implements DialogInterface.OnCancelListener{
    
    public CloseDeviceListener(DiagnoseConnectionController controller) {
    }

    @Override
    public void onCancel(DialogInterface dialog){
        DeviceInfo deviceInfo = DeviceConnectManager.getInstance().device;
        if (deviceInfo == null){
             return;
        }
        deviceInfo.closeDevice();
    }
}
