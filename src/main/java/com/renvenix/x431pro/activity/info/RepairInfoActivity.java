/*
 * Repair information of vehicles. Plain screen: its title and what the caller passed.
 */
package com.renvenix.x431pro.activity.info;

import android.app.Activity;
import android.content.Intent;

import com.renvenix.x431pro.activity.PlainScreenActivity;
import com.renvenix.x431.diag.R;

public class RepairInfoActivity extends PlainScreenActivity {

    @Override
    protected int getTitleRes() {
        return R.string.l_title_repair_info;
    }

    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, RepairInfoActivity.class));
    }
}
