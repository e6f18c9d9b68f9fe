/*
 * Software and hardware version read from a connected device.
 */
package app.core.device.model;

public class VersionInfo {
    public final String softwareVersion;
    public final String hardwareVersion;

    public VersionInfo(String softwareVersion, String hardwareVersion) {
        this.softwareVersion = softwareVersion;
        this.hardwareVersion = hardwareVersion;
    }
}
