/*
 * Online customer service. Plain screen: its title and what the caller passed.
 */
package com.renvenix.x431pro.activity.onlineservice;

import android.app.Activity;
import android.content.Intent;

import com.renvenix.x431pro.activity.PlainScreenActivity;
import com.renvenix.x431.diag.R;

public class OnlineServiceActivity extends PlainScreenActivity {

    @Override
    protected int getTitleRes() {
        return R.string.l_title_online_service;
    }

    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, OnlineServiceActivity.class));
    }

    /** Same as launch. */
    public static void start(Activity activity) {
        launch(activity);
    }
}
