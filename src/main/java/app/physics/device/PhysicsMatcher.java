/*
 * Recognises the connector's frames in raw bytes read from a link.
 */
package app.physics.device;

public interface PhysicsMatcher {
    /** True when bytes from rawIndex (of rawLength read) hold an expected frame. */
    boolean matches(byte[] bytes, int rawIndex, int rawLength);
}
