/*
 * Vehicles the diagnosis software covers. Plain screen: its title and what the caller passed.
 */
package com.renvenix.x431pro.activity.testablemodels;

import android.app.Activity;
import android.content.Intent;

import com.renvenix.x431pro.activity.PlainScreenActivity;
import com.renvenix.x431.diag.R;

public class TestableModelsActivity extends PlainScreenActivity {

    @Override
    protected int getTitleRes() {
        return R.string.l_title_testable_models;
    }

    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, TestableModelsActivity.class));
    }

    /** Same as launch. */
    public static void b(Activity activity) {
        launch(activity);
    }
}
