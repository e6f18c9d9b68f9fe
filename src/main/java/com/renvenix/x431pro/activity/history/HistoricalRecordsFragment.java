/*
 * Diagnostic history shown beside the VIN entry of the vehicle screens; the car-icon screens
 * remove it with the VIN entry. Plain screen: its title and arguments.
 */
package com.renvenix.x431pro.activity.history;

import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.PlainScreenFragment;

public class HistoricalRecordsFragment extends PlainScreenFragment {
    @Override
    protected int getTitleRes() {
        return R.string.diagnostic_history;
    }
}
