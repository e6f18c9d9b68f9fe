/*
 * Sharing a connector serial number with another account, opened from the personal centre. Plain screen: its title and arguments.
 */
package com.renvenix.x431pro.activity.mine;

import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.PlainScreenFragment;

public class SerialNumberShareFragment extends PlainScreenFragment {
    @Override
    protected int getTitleRes() {
        return R.string.r_title_serial_number_share;
    }
}
