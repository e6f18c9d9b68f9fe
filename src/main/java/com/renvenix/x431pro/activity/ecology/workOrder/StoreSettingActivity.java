/*
 * Workshop (store) settings screen of the store edition, opened from the personal centre.
 */
package com.renvenix.x431pro.activity.ecology.workOrder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.PlainScreenActivity;

public class StoreSettingActivity extends PlainScreenActivity {
    public static void start(Context context) {
        Intent intent = new Intent(context, StoreSettingActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getTitleRes() {
        return R.string.r_title_store_setting;
    }
}
