/*
 * The buyer information kept for reports, opened from the personal centre. Plain screen: its title and arguments.
 */
package com.renvenix.x431pro.module.buyerInfo;

import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.PlainScreenFragment;

public class BuyerInfoFragment extends PlainScreenFragment {
    @Override
    protected int getTitleRes() {
        return R.string.r_title_buyer_info;
    }
}
