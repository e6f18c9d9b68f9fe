/*
 * One message; extras title (message title) and detailId (message id). Plain screen: its title and what the caller passed.
 */
package com.renvenix.x431pro.activity;

import com.renvenix.x431.diag.R;

public class MessageDetailActivity extends PlainScreenActivity {

    @Override
    protected int getTitleRes() {
        return R.string.l_title_message_detail;
    }
}
