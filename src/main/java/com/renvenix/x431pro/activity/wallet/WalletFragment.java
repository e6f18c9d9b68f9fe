/*
 * The wallet of this account, opened from the personal centre. Plain screen: its title and arguments.
 */
package com.renvenix.x431pro.activity.wallet;

import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.PlainScreenFragment;

public class WalletFragment extends PlainScreenFragment {
    @Override
    protected int getTitleRes() {
        return R.string.r_title_wallet;
    }
}
