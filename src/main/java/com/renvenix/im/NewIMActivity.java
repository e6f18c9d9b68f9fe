/*
 * The message centre, opened from the message badge of the title bar. Plain screen: its title and what the caller passed.
 */
package com.renvenix.im;

import com.renvenix.x431pro.activity.PlainScreenActivity;
import com.renvenix.x431.diag.R;

public class NewIMActivity extends PlainScreenActivity {

    @Override
    protected int getTitleRes() {
        return R.string.l_title_new_im;
    }
}
