/*
 * Answer of a vehicle lookup by VIN: the found data in a bundle ("autoCode", comma-separated when
 * the VIN fits several vehicles, and "vin"), or a failure.
 */
package app.shared.pro.module.diagnose.callback;

import android.os.Bundle;

public interface VehicleQueryCallback {
    void onSuccess(Bundle bundle);

    void onFailed();
}
