/*
 * Payment screen for Alipay that reports pay type 1 to its base class; startAlipay passes the
 * order data and this class to the shared base launcher.
 */
package com.renvenix.x431pro.activity.pay;

import android.app.Activity;

import app.core.main.ui.pay.BasePayActivity;

public class AlipayActivity extends BasePayActivity {

    @Override
    public int getPayType() {
        return 1;
    }

    public static void startAlipay(Activity ctx, int payItem, String orderCode, String productName, String productAmount) {
        BasePayActivity.startPayActivity(ctx, payItem, orderCode, productName, productAmount, AlipayActivity.class);
    }
}
