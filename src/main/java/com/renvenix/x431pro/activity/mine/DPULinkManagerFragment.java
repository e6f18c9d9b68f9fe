/*
 * How the tablet links to the diagnostic connector, opened from the personal centre: its title and
 * the Bluetooth or Wi-Fi choice of the selected connector's link, which the next diagnosis uses.
 */
package com.renvenix.x431pro.activity.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.PlainScreenFragment;
import com.renvenix.x431pro.activity.setting.wifi.DPUWiFiLinkModeSettingsActivity;

import app.adas.diag.AppUtils;

public class DPULinkManagerFragment extends PlainScreenFragment {
    @Override
    protected int getTitleRes() {
        return R.string.r_title_d_p_u_link_manager;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView screen = (ScrollView) super.onCreateView(inflater, container, savedInstanceState);
        String serialNo = AppUtils.getSerialNo(getActivity());
        if (!TextUtils.isEmpty(serialNo)) {
            ((ViewGroup) screen.getChildAt(0)).addView(DPUWiFiLinkModeSettingsActivity.linkChoice(getActivity(), serialNo));
        }
        return screen;
    }
}
