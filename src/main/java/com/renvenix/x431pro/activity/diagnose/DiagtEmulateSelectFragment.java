/*
 * Simulation learning: the simulated diagnoses of the vehicle software picked on the car-icon
 * screen (arguments serialNum, softPackageId, software_language, dataType). Plain screen: its
 * title and arguments.
 */
package com.renvenix.x431pro.activity.diagnose;

import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.PlainScreenFragment;

public class DiagtEmulateSelectFragment extends PlainScreenFragment {
    @Override
    protected int getTitleRes() {
        return R.string.stduy_diag_emulate_tip;
    }
}
