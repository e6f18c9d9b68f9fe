/*
 * Link settings of the current connector: Bluetooth or Wi-Fi. The choice is saved for the
 * connector's serial number (LinkModeStore: Wi-Fi kind, link mode, chosen; the connection's
 * setting through DeviceConnectManager.saveLinkMode) and is used by the next connection.
 */
package com.renvenix.x431pro.activity.setting.wifi;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.BaseActivity;

import app.adas.diag.AppUtils;
import app.physics.DeviceConnectManager;
import app.physics.LinkModeStore;

public class DPUWiFiLinkModeSettingsActivity extends BaseActivity {

    public String serialNo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        serialNo = AppUtils.getSerialNo(this);
        if (TextUtils.isEmpty(serialNo)) {
            Toast.makeText(this, R.string.setting_serialNo_is_null, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        root.addView(linkChoice(this, serialNo));
        setContentView(root);
        setTitle(R.string.dpu_wifi_link_mode);
    }

    /** The Bluetooth or Wi-Fi choice of the serial's link, saved as it is made (also in the personal centre's link manager). */
    public static RadioGroup linkChoice(final Context context, final String serialNo) {
        RadioGroup group = new RadioGroup(context);
        RadioButton bluetooth = new RadioButton(context);
        bluetooth.setId(DeviceConnectManager.LINK_MODE_BLUETOOTH + 1);
        bluetooth.setText(R.string.link_mode_bluetooth);
        RadioButton wifi = new RadioButton(context);
        wifi.setId(DeviceConnectManager.LINK_MODE_WIFI + 1);
        wifi.setText(R.string.link_mode_wifi);
        group.addView(bluetooth);
        group.addView(wifi);
        group.check(LinkModeStore.getInstance().getLinkMode(serialNo) == DeviceConnectManager.LINK_MODE_WIFI
                ? wifi.getId() : bluetooth.getId());
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                int mode = checkedId - 1;
                LinkModeStore store = LinkModeStore.getInstance();
                store.saveLinkMode(serialNo, mode == DeviceConnectManager.LINK_MODE_WIFI, mode, null);
                store.setLinkSelected(serialNo, true);
                DeviceConnectManager.getInstance().saveLinkMode(context, serialNo, mode);
            }
        });
        return group;
    }
}
