/*
 * The TPMS gun beside the connector: the gun's link (device, reached by the serial number saved
 * under "TpmsGunSerialNo"), whether it is being reconnected, and the handler that receives the
 * gun's data for the tyre-pressure screen (message 0: data bytes, 1: the command answered).
 * startBluetoothCheck opens the link in the background and broadcasts ACTION_CONNECTED or
 * ACTION_CONNECT_FAIL (extra "deviceName"); open shows the gun's pairing screen; readGun connects
 * the saved gun as the link's device (connect mode 2) for a listener that reads it (ReadInfoTask).
 */
package tpms.binding;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.core.base.prefs.PrefsHelper;
import app.core.device.ConnectMode;
import app.core.device.entity.ConnectListener;
import app.core.device.model.CommandResult;
import app.physics.DeviceConnectManager;
import app.physics.device.DeviceInfo;
import app.physics.utils.DeviceStore;

public class ProductRegistry {
    public static final String ACTION_CONNECTED = "com.renvenix.intent.action.TPMS_GUN_CONNECTED";
    public static final String ACTION_CONNECT_FAIL = "com.renvenix.intent.action.TPMS_GUN_CONNECT_FAIL";
    public static final String KEY_GUN_SERIAL = "TpmsGunSerialNo";
    private static final String GUN_ACTIVITY = "com.renvenix.x431pro.activity.tpms.BluetoothTpmsgunActivity";

    private static ProductRegistry instance;

    private final Context context;
    public volatile DeviceInfo device;
    public volatile boolean reconnecting;
    public boolean launchedFromTools;
    public final Handler handler = new Handler(Looper.getMainLooper());

    private ProductRegistry(Context context) {
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    public static synchronized ProductRegistry getInstance(Context context) {
        if (instance == null) {
            instance = new ProductRegistry(context);
        }
        return instance;
    }

    public static ProductRegistry get(Context context) {
        return getInstance(context);
    }

    /** A gun serial is saved and Bluetooth is on. */
    public boolean checkReady(Context context) {
        String serial = PrefsHelper.getInstance(context).getString(KEY_GUN_SERIAL);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return !TextUtils.isEmpty(serial) && adapter != null && adapter.isEnabled();
    }

    /** Connects the saved gun in the background (dropping the link of the gun used before) and broadcasts the outcome. */
    public void startBluetoothCheck(final Context context) {
        final String serial = PrefsHelper.getInstance(context).getString(KEY_GUN_SERIAL);
        disconnect();
        reconnecting = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean connected = false;
                if (!TextUtils.isEmpty(serial)) {
                    DeviceConnectManager.VciLink link = new DeviceConnectManager.VciLink(context, serial);
                    link.open();
                    if (link.getState() == 3) {
                        device = link;
                        connected = true;
                    }
                }
                reconnecting = false;
                Intent intent = new Intent(connected ? ACTION_CONNECTED : ACTION_CONNECT_FAIL);
                intent.putExtra("deviceName", serial == null ? "" : serial);
                intent.putExtra("is_connect_fail", !connected);
                context.sendBroadcast(intent);
            }
        }, "TpmsGunCheck").start();
    }

    /** Connects the saved gun in the background as the link's device and tells listener. */
    public void readGun(final Context context, final ConnectListener listener) {
        final String serial = PrefsHelper.getInstance(context).getString(KEY_GUN_SERIAL);
        new Thread(new Runnable() {
            @Override
            public void run() {
                ConnectMode.setMode(2);
                DeviceConnectManager.VciLink link = new DeviceConnectManager.VciLink(context, serial);
                link.open();
                if (link.getState() == 3) {
                    DeviceConnectManager.getInstance().device = link;
                    listener.onConnected();
                } else {
                    listener.onConnectFailed();
                }
            }
        }, "TpmsGunRead").start();
    }

    /** Opens the gun's pairing and connection screen. */
    public void open(Activity activity) {
        Intent intent = new Intent();
        intent.setClassName(activity, GUN_ACTIVITY);
        intent.putExtra("isTpmsgunConnect", device != null && device.getState() == 3);
        activity.startActivity(intent);
    }

    /** Response code of a gun answer ("00" accepted, "ff" none). */
    public String getResponseCode(CommandResult result) {
        return result == null || result.responseCode == null ? "ff" : result.responseCode;
    }

    /** Sends a frame to the gun and waits up to timeoutMs for its answer (in device.getCommand()). */
    public static void sendCommand(byte[] frame, DeviceInfo device, int timeoutMs) {
        DeviceStore.sendCommand(frame, device, timeoutMs);
    }

    /** Closes the gun link. */
    public void disconnect() {
        DeviceInfo current = device;
        device = null;
        if (current != null) {
            current.closeDevice();
        }
    }

    /** Stops a reconnection in progress and drops pending gun messages. */
    public void dismiss() {
        reconnecting = false;
        handler.removeCallbacksAndMessages(null);
    }

    public Context getContext() {
        return context;
    }
}
