/*
 * The Wi-Fi printer used for reports, opened from the personal centre. Plain screen: its title and arguments.
 */
package com.renvenix.x431pro.activity.setting;

import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.PlainScreenFragment;

public class WifiPrintSettingFragment extends PlainScreenFragment {
    @Override
    protected int getTitleRes() {
        return R.string.r_title_wifi_print_setting;
    }
}
