/*
 * Repair information of vehicles: hosts RepairInfoFragment (the grid of repair sites) in the
 * common fragment container. A page shown here that takes key presses (InfoEuroFragment) selects
 * itself through PageSelectionListener; key presses go to it first.
 */
package com.renvenix.x431pro.activity.info;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.BaseActivity;

import app.adas.callback.PageSelectionListener;
import app.core.main.ui.diag.callback.DiagnoseEventListener;

public class RepairInfoActivity extends BaseActivity implements PageSelectionListener {

    private DiagnoseEventListener selectedPage;

    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, RepairInfoActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_common_fragment);
        if (savedInstanceState == null) {
            addFragmentByName(RepairInfoFragment.class.getName());
        }
        setTitle(R.string.l_title_repair_info);
    }

    @Override
    public void onItemSelected(DiagnoseEventListener listener) {
        selectedPage = listener;
    }

    @Override
    public void reset() {
        selectedPage = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (selectedPage != null && selectedPage.onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
