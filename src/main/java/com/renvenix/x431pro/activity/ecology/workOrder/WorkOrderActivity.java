/*
 * Work order of a vehicle: the pick-up order entry. Shows the scan page (ScanVinPlateFragment,
 * with the workshop's store info) and hands it this screen's activity results (the scanners'
 * answers). A plate the caller passed (extra plate, the home screen's plate photo) goes to the
 * page as its plate scan.
 */
package com.renvenix.x431pro.activity.ecology.workOrder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.BaseActivity;
import com.renvenix.x431pro.activity.ecology.pickup.fragment.ScanVinPlateFragment;

import app.shared.pro.module.ecology.store.StoreInfoHolder;
import core.app.pro.activity.remote.callback.ActivityResultHandler;
import core.app.pro.activity.remote.callback.ConnectionCallback;

public class WorkOrderActivity extends BaseActivity implements ConnectionCallback {
    /** Request code of the scan page's plate scanner. */
    private static final int REQUEST_PLATE = 12321;

    private ActivityResultHandler resultHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_common_fragment);
        if (savedInstanceState == null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("store_info", StoreInfoHolder.getInstance().storeInfo);
            replaceFragment(ScanVinPlateFragment.class.getName(), bundle, false);
        }
    }

    @Override
    public void setResultHandler(ActivityResultHandler handler) {
        resultHandler = handler;
        String plate = getIntent().getStringExtra("plate");
        if (handler != null && !TextUtils.isEmpty(plate)) {
            getIntent().removeExtra("plate");
            handler.handleActivityResult(REQUEST_PLATE, Activity.RESULT_OK, new Intent().putExtra("result", plate));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultHandler != null) {
            resultHandler.handleActivityResult(requestCode, resultCode, data);
        }
    }
}
