/*
 * Page of a tapped offer; extra url. Plain screen: its title and what the caller passed.
 */
package com.renvenix.x431pro.module.ad;

import com.renvenix.x431pro.activity.PlainScreenActivity;
import com.renvenix.x431.diag.R;

public class ADShowActivity extends PlainScreenActivity {

    @Override
    protected int getTitleRes() {
        return R.string.l_title_ad_show;
    }
}
