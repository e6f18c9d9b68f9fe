/*
 * The connector's Bluetooth link failed during diagnosis (extra is_connect_fail); the screen
 * shows it with the diagnosis library path and language (Lib_path, Lib_language) it was started
 * with. Plain screen: its title and what the caller passed.
 */
package com.renvenix.x431pro.activity.bluetooth;

import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.PlainScreenActivity;

public class BluetoothActivity extends PlainScreenActivity {

    @Override
    protected int getTitleRes() {
        return R.string.title_bluetooth_connect;
    }
}
