/*
 * Told whether the serial-port link to the connector came up.
 */
package app.physics.device;

public interface SerialCallback {
    void onConnected();

    void onFailed();
}
