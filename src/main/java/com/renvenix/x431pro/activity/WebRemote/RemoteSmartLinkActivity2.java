/*
 * Super remote diagnosis entry of the special editions. Plain screen: its title and what the caller passed.
 */
package com.renvenix.x431pro.activity.WebRemote;

import com.renvenix.x431pro.activity.PlainScreenActivity;
import com.renvenix.x431.diag.R;

public class RemoteSmartLinkActivity2 extends PlainScreenActivity {

    @Override
    protected int getTitleRes() {
        return R.string.l_title_smartlink;
    }
}
