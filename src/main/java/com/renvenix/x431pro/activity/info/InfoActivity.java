/*
 * Repair and product information; extra showOperatingSkills. Plain screen: its title and what the caller passed.
 */
package com.renvenix.x431pro.activity.info;

import android.content.Context;
import android.content.Intent;

import com.renvenix.x431pro.activity.PlainScreenActivity;
import com.renvenix.x431.diag.R;

public class InfoActivity extends PlainScreenActivity {

    @Override
    protected int getTitleRes() {
        return R.string.l_title_info;
    }

    /** Opens the information centre; showOperatingSkills opens it at the operating skills. */
    public static void launch(Context context, boolean showOperatingSkills) {
        Intent intent = new Intent(context, InfoActivity.class);
        intent.putExtra("showOperatingSkills", showOperatingSkills);
        context.startActivity(intent);
    }

    /** Same as launch. */
    public static void a(Context context, boolean showOperatingSkills) {
        launch(context, showOperatingSkills);
    }
}
