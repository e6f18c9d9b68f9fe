/*
 * What the app has stored about a connector: the serial number the device itself reported and
 * its version.
 */
package app.physics.entity;

public class DeviceMeta {
    public String serialNo = "";
    public String version = "";
}
