/*
 * A connector link that can come back after its network changed; ready once it answers again.
 */
package app.physics.wifi;

public interface ReconnectableDevice {
    boolean isReady();
}
