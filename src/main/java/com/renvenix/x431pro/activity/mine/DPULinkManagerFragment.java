/*
 * How the tablet links to the diagnostic connector, opened from the personal centre. Plain screen: its title and arguments.
 */
package com.renvenix.x431pro.activity.mine;

import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.PlainScreenFragment;

public class DPULinkManagerFragment extends PlainScreenFragment {
    @Override
    protected int getTitleRes() {
        return R.string.r_title_d_p_u_link_manager;
    }
}
