/*
 * The region whose tyre-pressure sensors are used, opened from the personal centre. Plain screen: its title and arguments.
 */
package com.renvenix.x431pro.module.tpms;

import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.PlainScreenFragment;

public class TpmsRegionFragment extends PlainScreenFragment {
    @Override
    protected int getTitleRes() {
        return R.string.r_title_tpms_region;
    }
}
