/*
 * The user profile of the Throttle edition. Plain screen: its title and what the caller passed.
 */
package com.renvenix.x431pro.activity.mine;

import com.renvenix.x431pro.activity.PlainScreenActivity;
import com.renvenix.x431.diag.R;

public class ProfileActivityForThrottle extends PlainScreenActivity {

    @Override
    protected int getTitleRes() {
        return R.string.l_title_profile;
    }
}
