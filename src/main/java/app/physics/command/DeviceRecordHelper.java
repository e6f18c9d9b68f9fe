/*
 * Reads a connected device's identity and version over its link (read-version command, see
 * ProtocolHelper).
 */
package app.physics.command;

import app.core.device.model.VersionInfo;
import app.core.device.protocol.ProtocolHelper;
import app.physics.device.DeviceInfo;
import app.physics.entity.DeviceRecord;
import java.util.Objects;

public class DeviceRecordHelper {

    /** The device's serial and software version; null when it does not answer. */
    public static DeviceRecord createRecord(DeviceInfo device) {
        if (device == null) {
            return null;
        }
        VersionInfo info = ProtocolHelper.readVersionInfo(device);
        return info == null ? null : new DeviceRecord(device.getSerialNo(), info.softwareVersion);
    }

    /** The software version of the device for serialNo; "" when it does not answer. */
    public static String readDeviceVersion(DeviceInfo device, String serialNo) {
        DeviceRecord record = createRecord(device);
        if (record == null || !Objects.equals(serialNo, device.getSerialNo())) {
            return "";
        }
        return record.version == null ? "" : record.version;
    }
}
