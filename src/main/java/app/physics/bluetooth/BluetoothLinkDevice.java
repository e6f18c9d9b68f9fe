/*
 * The connector reached over Bluetooth (the bonded device named after the serial number). The
 * frames go through the connector stand-in (see VciLink); connecting records the result as
 * the link state and, when the remote device is known but not paired, pairing can be asked for.
 */
package app.physics.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

import app.physics.DeviceConnectManager;

public class BluetoothLinkDevice extends DeviceConnectManager.VciLink {

    /** Outcome of a connection attempt to a known remote device. */
    public interface BluetoothCallback {
        void onRetry();

        void onFail();
    }

    private static final int MAX_RETRIES = 2;
    private int retries;

    public BluetoothLinkDevice(Context context, String serialNo) {
        super(context, serialNo);
    }

    /** True when Bluetooth is on. */
    public boolean isAvailable() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    /** Connects only with Bluetooth on and the connector among the paired devices (named after its serial number). */
    @Override
    public void open() {
        if (isAvailable() && isPaired()) {
            super.open();
        } else {
            closeDevice();
        }
    }

    /** The link is down while Bluetooth is off (its socket goes with the radio). */
    @Override
    public int getState() {
        return isAvailable() ? super.getState() : 0;
    }

    /** True when the connector is among the paired devices. */
    public boolean isPaired() {
        for (BluetoothDevice device : BluetoothAdapter.getDefaultAdapter().getBondedDevices()) {
            if (getSerialNo().equals(device.getName())) {
                return true;
            }
        }
        return false;
    }

    /** True when a known remote device can be connected directly (then use connectWithCallback). */
    public boolean connectToDevice(BluetoothDevice device) {
        return device != null && isAvailable();
    }

    /**
     * Connects to the known device; a failure asks for a retry (told as the reconnect count), then
     * gives up through onFail. The end is told as the link's result.
     */
    public void connectWithCallback(BluetoothDevice device, BluetoothCallback callback) {
        open();
        if (getState() == 3) {
            retries = 0;
            DeviceConnectManager.sendLinkResult(this);
            return;
        }
        if (retries < MAX_RETRIES) {
            retries++;
            DeviceConnectManager.sendBluetoothRetry(getContext(), retries);
            callback.onRetry();
        } else {
            retries = 0;
            DeviceConnectManager.sendLinkResult(this);
            callback.onFail();
        }
    }

    /** Asks the system to pair with the device (when it is not bonded yet). */
    public void pairDevice(BluetoothDevice device) {
        if (device != null && device.getBondState() == BluetoothDevice.BOND_NONE) {
            device.createBond();
        }
    }

    /** Connects by serial number (address may be ""). Blocks until the link is up or failed, then tells the result. */
    public void connect(String serialNo, String address) {
        open();
        DeviceConnectManager.sendLinkResult(this);
    }
}
