/*
 * Host screen of the vehicle choice: shows its title and a page container, and marks the flow as
 * being on the vehicle choice. The title follows the launch extras the vehicle-choice pages read
 * (TRADITION_DIAG, learn, guard_theft, newEnergy, package_area_id, open_store) or the flow's mode.
 * The page is the vehicle-choice fragment of the mode, given the launch extras: the battery pages
 * (package_area_id BMS), the reset functions (package_area_id RESET; the heavy-duty
 * reset grid in the heavy-duty home's special-function mode), the heavy-duty pages (heavy-duty-only
 * builds, the heavy-duty home's traditional diagnosis and HD modes) or the pages of every area
 * (also for newEnergy, whose new-energy tab that page shows).
 */
package com.renvenix.x431pro.activity.diagnose;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.BaseActivity;
import com.renvenix.x431pro.activity.BaseFragment;
import com.renvenix.x431pro.activity.GDApplication;

import app.diagnose.flow.DiagnoseFlow;
import core.app.pro.activity.remote.callback.ActivityResultHandler;
import core.app.pro.activity.remote.callback.ConnectionCallback;

public class CarIconActivity extends BaseActivity implements ConnectionCallback {
    /** The page that takes this screen's activity results (scans, VIN entry, certificate QR). */
    private ActivityResultHandler resultHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_common_fragment);
        showTitle(getIntent());
        if (savedInstanceState == null) {
            replaceFragment(pageOf(getIntent()).getName(), getIntent().getExtras(), false);
        }
    }

    /** The vehicle-choice fragment for the launch extras and the flow's mode. */
    static Class<?> pageOf(Intent intent) {
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras != null && "BMS".equals(extras.getString("package_area_id"))) {
            return CarIconFragmentForBms.class;
        }
        String mode = DiagnoseFlow.getInstance().diagnoseMode;
        if (extras != null && "RESET".equals(extras.getString("package_area_id"))) {
            // the heavy-duty home's special functions come from the server's reset configuration
            return DiagnoseFlow.MODE_SPECIAL_PRO.equals(mode) ? CarIconFragmentForResetForHD.class
                    : CarIconFragmentForReset.class;
        }
        if (GDApplication.isHeavydutyOnly() || DiagnoseFlow.MODE_TRADITIONAL_PRO.equals(mode)
                || DiagnoseFlow.MODE_HD_ONLINE_PROGRAM.equals(mode)
                || DiagnoseFlow.MODE_HD_CALIBRATION.equals(mode)) {
            return CarIconFragmentForHDPRO.class;
        }
        return CarIconFragmentForAll.class;
    }

    @Override
    public void setResultHandler(ActivityResultHandler handler) {
        resultHandler = handler;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultHandler != null) {
            resultHandler.handleActivityResult(requestCode, resultCode, data);
        }
    }

    /** A key goes to the page first (the back key clears its search, ends a remote selection). */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Fragment page = getFragmentManager().findFragmentById(R.id.layout_fragment_contanier);
        if (page instanceof BaseFragment && ((BaseFragment) page).onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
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
