/*
 * The TPMS gun's Bluetooth link during diagnosis (isTpmsgunConnect, is_connect_fail) with the
 * diagnosis library path and language (Lib_path, Lib_language). Plain screen: its title and what
 * the caller passed.
 */
package com.renvenix.x431pro.activity.tpms;

import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.PlainScreenActivity;

public class BluetoothTpmsgunActivity extends PlainScreenActivity {

    @Override
    protected int getTitleRes() {
        return R.string.title_tpms_gun_connect;
    }
}
