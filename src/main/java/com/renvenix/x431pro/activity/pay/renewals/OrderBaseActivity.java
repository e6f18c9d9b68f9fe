/*
 * Renewal order page of a subscribed user: the shop's renewal page of the upgrade centre's serial
 * number (setting savedUpgradeSerialNo) is shown in a web view, the page the home's shop opens for
 * a renewal (AppUtils.getShoppingUrl with redirect=renew). Payment happens on the shop's pages;
 * nothing is paid here.
 */
package com.renvenix.x431pro.activity.pay.renewals;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.adas.diag.AppUtils;
import app.core.base.prefs.PrefsHelper;

public class OrderBaseActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String serialNo = PrefsHelper.getInstance(this).getString("savedUpgradeSerialNo", "");
        WebView webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(AppUtils.getShoppingUrl(this, serialNo) + "&redirect=renew");
        setContentView(webView);
    }
}
