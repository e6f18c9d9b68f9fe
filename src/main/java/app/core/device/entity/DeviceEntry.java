/*
 * One connected device: its name and the link (physics) frames go through.
 */
package app.core.device.entity;

import app.physics.device.DeviceInfo;

public class DeviceEntry {
    private final String name;
    private final DeviceInfo physics;

    public DeviceEntry(String name, DeviceInfo physics) {
        this.name = name;
        this.physics = physics;
    }

    public String getName() {
        return name;
    }

    public DeviceInfo getPhysics() {
        return physics;
    }
}
