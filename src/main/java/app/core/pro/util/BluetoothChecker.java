/*
 * Whether the device has Bluetooth, which the wireless connector needs.
 */
package app.core.pro.util;

import android.bluetooth.BluetoothAdapter;

public class BluetoothChecker {
    private BluetoothChecker() {
    }

    public static boolean isSupportBluetooth() {
        return BluetoothAdapter.getDefaultAdapter() != null;
    }
}
