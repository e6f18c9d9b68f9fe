/*
 * Told whether a device link came up.
 */
package app.core.device.entity;

public interface ConnectListener {
    void onConnected();

    void onConnectFailed();
}
