/*
 * Workshop (store) settings screen of the store edition, opened from the personal centre: the
 * store settings page (StoreSettingFragment) the other editions show in the personal centre.
 */
package com.renvenix.x431pro.activity.ecology.workOrder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.BaseActivity;
import com.renvenix.x431pro.activity.mine.StoreSettingFragment;

public class StoreSettingActivity extends BaseActivity {
    public static void start(Context context) {
        Intent intent = new Intent(context, StoreSettingActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_common_fragment);
        if (savedInstanceState == null) {
            addFragmentByName(StoreSettingFragment.class.getName());
        }
        setTitle(R.string.r_title_store_setting);
    }
}
