/*
 * A connector's identity and version as read from the connected device.
 */
package app.physics.entity;

public class DeviceRecord {
    public final String serialNo;
    public final String version;

    public DeviceRecord(String serialNo, String version) {
        this.serialNo = serialNo;
        this.version = version;
    }
}
