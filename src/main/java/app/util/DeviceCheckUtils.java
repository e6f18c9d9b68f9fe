/*
 * Whether the connected device is the connector of the saved serial number: it is connected and
 * reports that serial (by serial or by name), or the serial it reported before is stored for it.
 */
package app.util;

import android.text.TextUtils;

import app.physics.device.DeviceInfo;
import app.physics.entity.DeviceMeta;
import app.physics.utils.DeviceInfoReader;

public class DeviceCheckUtils {

    public static boolean isDeviceMatched(DeviceInfo device, String serialNo, String dir) {
        if (device == null || TextUtils.isEmpty(serialNo) || device.getState() != 3) {
            return false;
        }
        if (serialNo.equalsIgnoreCase(device.getSerialNo()) || serialNo.equalsIgnoreCase(device.getDeviceName())) {
            return true;
        }
        DeviceMeta meta = DeviceInfoReader.getInstance().read(serialNo, dir);
        return meta != null && !TextUtils.isEmpty(meta.serialNo)
                && (meta.serialNo.equalsIgnoreCase(device.getSerialNo())
                || meta.serialNo.equalsIgnoreCase(device.getDeviceName()));
    }
}
