/*
 * The communication settings of the connector, opened from the personal centre. Plain screen: its title and arguments.
 */
package com.renvenix.x431pro.activity.mine;

import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.PlainScreenFragment;

public class HttSocketSettingFragment extends PlainScreenFragment {
    @Override
    protected int getTitleRes() {
        return R.string.r_title_htt_socket_setting;
    }
}
