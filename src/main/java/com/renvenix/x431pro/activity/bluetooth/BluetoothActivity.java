/*
 * The Bluetooth screen a failed Bluetooth link of the diagnosis opens (isDiagModel, Lib_path,
 * Lib_language, is_connect_fail): the user switches Bluetooth on (the system's enable request)
 * and chooses the paired connector (the bonded device named after the serial number), shown
 * again when the screen comes back or a pairing changes. The link
 * connects it (DeviceConnectManager, BluetoothLinkDevice) and tells the diagnosis screen below,
 * which goes on (handleDeviceReconnect) or tells of the failure again; this screen then closes.
 */
package com.renvenix.x431pro.activity.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenix.x431.diag.R;

import app.core.base.prefs.PrefsHelper;
import app.physics.DeviceConnectManager;
import app.physics.bluetooth.BluetoothLinkDevice;
import app.physics.device.DeviceInfo;

public class BluetoothActivity extends Activity {
    static final int REQUEST_ENABLE_BT = 1;

    public TextView stateView;
    public Button enableButton;
    public LinearLayout deviceList;

    private final BroadcastReceiver linkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())
                    || BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(intent.getAction())) {
                showDevices();
            } else {
                // the link's result: the diagnosis screen below goes on with it
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.title_bluetooth_connect);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding, padding, padding);
        TextView title = new TextView(this);
        title.setText(R.string.title_bluetooth_connect);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        stateView = new TextView(this);
        enableButton = new Button(this);
        enableButton.setText(R.string.bluetooth_turn_on);
        enableButton.setOnClickListener(v -> startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BT));
        deviceList = new LinearLayout(this);
        deviceList.setOrientation(LinearLayout.VERTICAL);
        content.addView(title);
        content.addView(stateView);
        content.addView(enableButton);
        content.addView(deviceList);
        setContentView(content);
        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        filter.addAction(DeviceConnectManager.ACTION_DEVICE_CONNECTED);
        filter.addAction(DeviceConnectManager.ACTION_CONNECT_FAIL);
        registerReceiver(linkReceiver, filter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        showDevices(); // the connector may have been paired in the system's settings meanwhile
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(linkReceiver);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ENABLE_BT) {
            showDevices();
        }
    }

    /** Bluetooth off: the switch; on: the paired connector of the serial number to choose. */
    private void showDevices() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        boolean on = adapter != null && adapter.isEnabled();
        String serialNo = PrefsHelper.getInstance(this).getString(DeviceConnectManager.KEY_SERIAL_NO, "");
        enableButton.setVisibility(on ? View.GONE : View.VISIBLE);
        deviceList.removeAllViews();
        if (!on) {
            stateView.setText(R.string.bluetooth_off);
            return;
        }
        for (final BluetoothDevice device : adapter.getBondedDevices()) {
            if (serialNo.equals(device.getName())) {
                TextView row = new TextView(this);
                row.setText(device.getName());
                row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                row.setOnClickListener(v -> connect(device));
                deviceList.addView(row);
            }
        }
        stateView.setText(deviceList.getChildCount() > 0 ? getString(R.string.bluetooth_choose_connector)
                : getString(R.string.bluetooth_no_paired_connector, serialNo));
    }

    /** Connects the chosen connector as the diagnosis' link does (DiagnoseConnectionController.connectBluetoothDevice). */
    private void connect(BluetoothDevice device) {
        final String name = device.getName();
        final String address = device.getAddress();
        PrefsHelper.getInstance(this).putString("bluetooth_address", address);
        PrefsHelper.getInstance(this).putString("bluetooth_name", name);
        deviceList.removeAllViews();
        stateView.setText(String.format("%1$s: %2$s......", getString(R.string.connect_bluetooth_tip_message), name));
        final DeviceInfo link = DeviceConnectManager.getInstance().connectDevice(this, false);
        if (link instanceof BluetoothLinkDevice) {
            new Thread() {
                public void run() {
                    ((BluetoothLinkDevice) link).connect(name, address);
                }
            }.start();
        }
    }
}
