/*
 * Search of vehicle parts. Plain screen: its title and what the caller passed.
 */
package com.renvenix.x431pro.activity.fittingsearch;

import android.content.Context;
import android.content.Intent;

import com.renvenix.x431pro.activity.PlainScreenActivity;
import com.renvenix.x431.diag.R;

public class FittingSearchActivity extends PlainScreenActivity {

    @Override
    protected int getTitleRes() {
        return R.string.l_title_fitting_search;
    }

    /** Opens the parts search, with a search text when one is given. */
    public static void launch(Context context, String keyword) {
        Intent intent = new Intent(context, FittingSearchActivity.class);
        if (keyword != null) {
            intent.putExtra("keyword", keyword);
        }
        context.startActivity(intent);
    }
}
