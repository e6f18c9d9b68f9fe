/*
 * The state of the diagnostic software on this tablet, opened from the personal centre. Plain screen: its title and arguments.
 */
package com.renvenix.x431pro.activity.mine.fragment;

import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.PlainScreenFragment;

public class SoftwareStatusFragment extends PlainScreenFragment {
    @Override
    protected int getTitleRes() {
        return R.string.r_title_software_status;
    }
}
