/*
 * The online shop. Plain screen: its title and what the caller passed.
 */
package com.renvenix.x431pro.activity.onlineshop;

import com.renvenix.x431pro.activity.PlainScreenActivity;
import com.renvenix.x431.diag.R;

public class OnlineShopActivity extends PlainScreenActivity {

    @Override
    protected int getTitleRes() {
        return R.string.l_title_online_shop;
    }
}
