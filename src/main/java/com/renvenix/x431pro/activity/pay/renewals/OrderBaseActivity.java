/*
 * Renewal order page of a subscribed user: the order pages of the shop are shown in a web view,
 * from the address in the setting renewal_order_url with the serial number (setting
 * savedUpgradeSerialNo) added as its serialNo parameter. Without that setting a notice is shown.
 * Payment happens on the shop's pages; nothing is paid here.
 */
package com.renvenix.x431pro.activity.pay.renewals;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.renvenix.x431.diag.R;

import app.core.base.prefs.PrefsHelper;

public class OrderBaseActivity extends Activity {
    /** Setting holding the address of the renewal order page. */
    public static final String KEY_ORDER_URL = "renewal_order_url";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PrefsHelper prefs = PrefsHelper.getInstance(this);
        String orderUrl = prefs.getString(KEY_ORDER_URL, "");
        if (TextUtils.isEmpty(orderUrl)) {
            TextView notice = new TextView(this);
            notice.setText(R.string.renewal_order_unavailable);
            setContentView(notice);
            return;
        }
        WebView webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(Uri.parse(orderUrl).buildUpon()
                .appendQueryParameter("serialNo", prefs.getString("savedUpgradeSerialNo", ""))
                .build().toString());
        setContentView(webView);
    }
}
