/*
 * The TPMS gun's Bluetooth link during diagnosis (isTpmsgunConnect, is_connect_fail) with the
 * diagnosis library path and language (Lib_path, Lib_language). Plain screen: its title, the
 * link's state and the binding view: the guns bound to the connector (BindingView), the saved
 * one checked. Tapping a gun saves it as the gun to use and connects it (ProductRegistry).
 */
package com.renvenix.x431pro.activity.tpms;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenix.x431.diag.R;

import java.util.List;

import app.adas.diag.AppUtils;
import app.core.base.prefs.PrefsHelper;
import tpms.binding.ProductRegistry;
import tpms.binding.bean.BindingListBean;
import tpms.binding.bean.BoundSerialNoBean;
import tpms.binding.view.BindingView;

public class BluetoothTpmsgunActivity extends Activity {
    /**
     * stateView holds the link state line, and bindingList is rebuilt from scratch each time the
     * bindings are shown.
     */
    public TextView stateView;
    public LinearLayout bindingList;

    /**
     * Both actions in the filter land here: ACTION_CONNECTED shows the connected text, and any
     * other action, i.e. ACTION_CONNECT_FAIL, shows not connected.
     */
    private final BroadcastReceiver linkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showState(ProductRegistry.ACTION_CONNECTED.equals(intent.getAction()));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.title_tpms_gun_connect);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding, padding, padding);
        TextView title = new TextView(this);
        title.setText(R.string.title_tpms_gun_connect);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        stateView = new TextView(this);
        TextView listTitle = new TextView(this);
        listTitle.setText(R.string.tpms_gun_bound_title);
        bindingList = new LinearLayout(this);
        bindingList.setOrientation(LinearLayout.VERTICAL);
        content.addView(title);
        content.addView(stateView);
        content.addView(listTitle);
        content.addView(bindingList);
        setContentView(content);
        // The screen starts as connected only when isTpmsgunConnect is true and is_connect_fail is
        // false. A missing extra counts as false, so an intent without extras starts as not
        // connected.
        showState(getIntent().getBooleanExtra("isTpmsgunConnect", false) && !getIntent().getBooleanExtra("is_connect_fail", false));
        IntentFilter filter = new IntentFilter(ProductRegistry.ACTION_CONNECTED);
        filter.addAction(ProductRegistry.ACTION_CONNECT_FAIL);
        // The receiver is registered here and unregistered in onDestroy, so link broadcasts update
        // the screen for its whole life, including while it is in the background.
        registerReceiver(linkReceiver, filter);
        // This call comes after setContentView because its results are written into bindingList.
        loadBindings();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(linkReceiver);
        super.onDestroy();
    }

    private void showState(boolean connected) {
        // The gun serial is read when the state is shown, so after a tap the connected text names
        // the gun just chosen.
        String gun = PrefsHelper.getInstance(this).getString(ProductRegistry.KEY_GUN_SERIAL);
        stateView.setText(connected ? getString(R.string.tpms_gun_connected, gun) : getString(R.string.tpms_gun_not_connected));
    }

    /** Asks the service for the bound guns in the background and lists them. */
    private void loadBindings() {
        // BindingView is created on the main thread; only its queryBindings call runs on the
        // worker thread.
        final BindingView service = new BindingView(this);
        final String serialNo = AppUtils.getSerialNo(this);
        new Thread(new Runnable() {
            @Override
            public void run() {
                BindingListBean bindings = null;
                // Any exception is treated like no answer, so a thrown error and a null result
                // both end in the load error text.
                try {
                    bindings = service.queryBindings(serialNo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // null: no answer (no network, or the server failed)
                final boolean failed = bindings == null;
                // A non-null answer with null data is not treated as an error; showBindings shows
                // the empty message for it.
                final List<BoundSerialNoBean> guns = bindings == null ? null : bindings.getData();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (failed) {
                            showLoadError();
                        } else {
                            showBindings(guns);
                        }
                    }
                });
            }
        }, "TpmsGunBindings").start();
    }

    private void showLoadError() {
        // The answer can arrive after the user has left; a finishing activity skips the view
        // update.
        if (isFinishing()) {
            return;
        }
        bindingList.removeAllViews();
        TextView error = new TextView(this);
        error.setText(R.string.get_data_fail);
        bindingList.addView(error);
    }

    private void showBindings(final List<BoundSerialNoBean> guns) {
        if (isFinishing()) {
            return;
        }
        // Clearing first means each call replaces the rows instead of adding to them, which the
        // tap handler relies on when it redraws.
        bindingList.removeAllViews();
        if (guns == null || guns.isEmpty()) {
            TextView none = new TextView(this);
            none.setText(R.string.tpms_gun_none_bound);
            bindingList.addView(none);
            return;
        }
        String saved = PrefsHelper.getInstance(this).getString(ProductRegistry.KEY_GUN_SERIAL);
        for (final BoundSerialNoBean gun : guns) {
            // The check flag is recomputed on every call from the saved serial, so exactly the
            // rows whose serial equals the saved one are checked.
            gun.setCheck(gun.getPressure_serial_number().equals(saved));
            CheckedTextView row = new CheckedTextView(this);
            row.setCheckMarkDrawable(gun.isCheck() ? android.R.drawable.checkbox_on_background
                    : android.R.drawable.checkbox_off_background);
            row.setText(getString(R.string.tpms_gun_row, gun.getPressure_serial_number(), gun.getCreated()));
            row.setChecked(gun.isCheck());
            // A tap saves this gun as the one to use, then starts the Bluetooth check. It redraws
            // the same list so the check mark moves to this row without a new server query.
            row.setOnClickListener(v -> {
                PrefsHelper.getInstance(this).putString(ProductRegistry.KEY_GUN_SERIAL, gun.getPressure_serial_number());
                ProductRegistry.getInstance(this).startBluetoothCheck(this);
                showBindings(guns);
            });
            bindingList.addView(row);
        }
    }
}
