/*
 * Merchant registration start page, to which merchant binding returns on back (extra
 * "FromRegister").
 */
package com.renvenix.x431pro.activity.login;

import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.PlainScreenActivity;

public class RegistMerchantHomePageActivity extends PlainScreenActivity {
    @Override
    protected int getTitleRes() {
        return R.string.regist_merchant_home_title;
    }
}
