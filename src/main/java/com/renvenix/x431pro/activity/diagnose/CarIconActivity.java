/*
 * Host screen of the vehicle choice: shows its title and a page container, and marks the flow as
 * being on the vehicle choice. The title follows the launch extras the vehicle-choice pages read
 * (TRADITION_DIAG, learn, guard_theft, newEnergy, package_area_id, open_store) or the flow's mode.
 * Until the car-icon pages join the build, the container shows a plain page naming the mode.
 */
package com.renvenix.x431pro.activity.diagnose;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.BaseActivity;

import app.diagnose.flow.DiagnoseFlow;

public class CarIconActivity extends BaseActivity {

    private TextView titleView;
    private TextView placeholderView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.diagnose_flow_host);
        titleView = (TextView) findViewById(R.id.flow_title);
        placeholderView = (TextView) findViewById(R.id.flow_placeholder);
        showTitle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        showTitle(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        DiagnoseFlow.getInstance().state = DiagnoseFlow.STATE_CAR_ICON;
    }

    private void showTitle(Intent intent) {
        String title = getString(titleOf(intent));
        setTitle(title);
        titleView.setText(title);
        String mode = intent == null ? null : intent.getStringExtra(DiagnoseFlow.EXTRA_MODE);
        placeholderView.setText(DiagnoseFlow.getModeTitle(this, mode != null ? mode : DiagnoseFlow.getInstance().diagnoseMode));
    }

    /** The title of the vehicle choice for the launch extras, in the order the pages use. */
    private static int titleOf(Intent intent) {
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras == null) {
            return R.string.text_tradition_diagnose;
        }
        if (extras.getString("TRADITION_DIAG") != null) {
            return R.string.diagnose_flow_mode_traditional;
        }
        if (extras.getString("learn") != null) {
            return R.string.diagnose_flow_mode_learn;
        }
        if (extras.getString("guard_theft") != null) {
            return R.string.diagnose_flow_mode_guard_theft;
        }
        if (extras.getString("newEnergy") != null) {
            return R.string.diagnose_flow_mode_new_energy;
        }
        if ("RESET".equals(extras.getString("package_area_id"))) {
            return R.string.diagnose_flow_mode_special;
        }
        if ("BMS".equals(extras.getString("package_area_id"))) {
            return R.string.diagnose_flow_mode_battery_test;
        }
        if (extras.getString("open_store") != null) {
            return R.string.diagnose_flow_store;
        }
        return R.string.text_tradition_diagnose;
    }
}
