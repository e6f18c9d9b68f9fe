/*
 * Last step of registration and connector activation: says registration is complete and shows
 * the serial number passed as extra "serialNo".
 */
package com.renvenix.x431pro.activity.login;

import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.PlainScreenActivity;

public class RegisterFinishActivity extends PlainScreenActivity {
    @Override
    protected int getTitleRes() {
        return R.string.register_finish_title;
    }
}
