/*
 * Gets a vehicle's VIN and opens diagnosis by VIN. requestVin reads the VIN from the vehicle
 * through the connector (OBD service 09, PID 02) on a background thread and hands it to the
 * callback on the main thread ("" when the vehicle gave none). openByVin diagnoses the vehicle
 * the VIN names.
 */
package app.diagnose.tab;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.renvenix.diagnosemodule.utils.DiagnoseConstants;
import com.renvenix.x431.diag.R;

import java.util.Locale;

import app.adas.diag.AppUtils;
import app.adas.diag.NetworkUtils;
import app.core.main.module.diagnose.callback.CommonCallback;
import app.core.main.utils.repository.DiagnoseDatabase;
import app.diagnose.flow.DiagnoseFlow;
import app.physics.DeviceConnectManager;
import app.physics.device.DeviceInfo;
import app.physics.utils.DeviceStore;
import app.shared.pro.module.diagnose.callback.VehicleQueryCallback;
import com.renvenix.x431pro.activity.diagnose.DiagnoseActivity;


public class DiagnoseTabHelper {

    /** Receives the VIN read from the vehicle. */
    public interface VinCallback {
        void onVinReceived(String vin);
    }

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

    /**
     * Opens diagnosis for the VIN; typed tells whether the user typed (or scanned) it. The vehicle
     * service names the VIN's vehicles (DiagnoseFlow.queryByVin); the first whose software is
     * installed is diagnosed with that VIN through the checks of DiagnoseFlow.startDiagnose. A VIN
     * the service does not know is told and starts nothing.
     */
    public void openByVin(final Activity activity, String vin, boolean typed) {
        if (activity == null || TextUtils.isEmpty(vin)) {
            return;
        }
        final String code = vin.trim().toUpperCase(Locale.ENGLISH);
        final DiagnoseFlow flow = DiagnoseFlow.getInstance();
        flow.queryByVin(activity, code, new VehicleQueryCallback() {
            @Override
            public void onSuccess(Bundle result) {
                String serialNo = AppUtils.getSerialNo(activity);
                String[] makes = result.getString("autoCode", "").toUpperCase(Locale.ENGLISH).split(",");
                String packageId = makes[0];
                for (String make : makes) {
                    if (DiagnoseDatabase.getInstance(activity).hasSoft(serialNo, make)) {
                        packageId = make;
                        break;
                    }
                }
                flow.startDiagnose(activity, packageId, flow.flowType);
                if (packageId.equals(flow.softPackageId)) {
                    DiagnoseConstants.VIN_CODE = code;
                    flow.updateVin(code);
                } else {
                    forget(code);
                }
            }

            @Override
            public void onFailed() {
                forget(code);
                Toast.makeText(activity, activity.getString(R.string.diagnose_flow_vin_unknown, code), Toast.LENGTH_LONG).show();
            }
        });
    }

    /** A VIN whose lookup started nothing is no longer the current one, so reading that car again looks it up again. */
    private static void forget(String code) {
        if (code.equals(DiagnoseConstants.VIN_CODE)) {
            DiagnoseConstants.VIN_CODE = "";
        }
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
