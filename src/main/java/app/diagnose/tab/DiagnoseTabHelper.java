/*
 * Gets a vehicle's VIN and opens diagnosis by VIN. requestVin reads the VIN from the vehicle
 * through the connector (OBD service 09, PID 02) on a background thread and hands it to the
 * callback on the main thread ("" when the vehicle gave none). openByVin starts the diagnosis
 * screen with the VIN.
 */
package app.diagnose.tab;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.adas.diag.NetworkUtils;
import app.core.main.module.diagnose.callback.CommonCallback;
import app.physics.DeviceConnectManager;
import app.physics.device.DeviceInfo;
import app.physics.utils.DeviceStore;
import com.renvenix.x431pro.activity.diagnose.DiagnoseActivity;


public class DiagnoseTabHelper {

    /** Receives the VIN read from the vehicle. */
    public interface VinCallback {
        void onVinReceived(String vin);
    }

    /** Class name of the diagnosis screen. */
    public static final String DIAGNOSE_ACTIVITY = "com.renvenix.x431pro.activity.diagnose.DiagnoseActivity";
    /** Extras of the diagnosis screen: the VIN, and whether the VIN was typed or scanned. */
    public static final String EXTRA_VIN = "VIN_CODE";
    public static final String EXTRA_VIN_INPUT = "isVinInput";
    /** OBD request "vehicle information, VIN". */
    private static final byte[] READ_VIN = {0x09, 0x02};

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Reads the VIN of the vehicle on the connector and hands it to callback. The read is the
     * same whatever the caller's request type and wait flag.
     */
    public void requestVin(Activity activity, int type, boolean showWait, final VinCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String vin = readVin();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onVinReceived(vin);
                        }
                    }
                });
            }
        }, "vin-read").start();
    }

    /** Reads the VIN through the connector; "" when not connected or no VIN came back. */
    public static String readVin() {
        DeviceInfo device = DeviceConnectManager.getInstance().device;
        if (!DeviceStore.isConnected(device)) {
            return "";
        }
        byte[] answer = DeviceStore.sendCommand(device, READ_VIN);
        // A positive answer starts with 0x49 0x02, then the VIN as ASCII.
        if (answer == null || answer.length < 3 || answer[0] != 0x49 || answer[1] != 0x02) {
            return "";
        }
        StringBuilder vin = new StringBuilder();
        for (int i = 2; i < answer.length; i++) {
            char c = (char) (answer[i] & 0xFF);
            if (Character.isLetterOrDigit(c)) {
                vin.append(Character.toUpperCase(c));
            }
        }
        return vin.length() >= 17 ? vin.substring(vin.length() - 17) : "";
    }

    /** Opens diagnosis for the VIN; typed tells whether the user typed (or scanned) it. */
    public void openByVin(Activity activity, String vin, boolean typed) {
        if (activity == null || TextUtils.isEmpty(vin)) {
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(activity, DIAGNOSE_ACTIVITY);
        intent.putExtra(EXTRA_VIN, vin.trim().toUpperCase(java.util.Locale.ENGLISH));
        intent.putExtra(EXTRA_VIN_INPUT, typed);
        activity.startActivity(intent);
    }

    public void searchByVin(Activity activity, String vin, boolean typed) {
        openByVin(activity, vin, typed);
    }

    /** Reports to callback whether online data may be queried now: 0 ready, 1 no network, 2 not logged in. */
    public static void registerCallback(DiagnoseActivity activity, CommonCallback callback) {
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            callback.onResult(1);
        } else if (!NetworkUtils.isLoggedIn(activity)) {
            callback.onResult(2);
        } else {
            callback.onResult(0);
        }
    }
}
