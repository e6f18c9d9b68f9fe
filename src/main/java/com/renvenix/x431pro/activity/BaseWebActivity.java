/*
 * Base of the screens that show one web page: the subclass gives the address (getUrl) and the title
 * (getPageTitle); the page opens in a WebView inside the app's frame. The left title button and the
 * back key go back in the page history, and leave the screen when there is none.
 */
package com.renvenix.x431pro.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public abstract class BaseWebActivity extends BaseActivity {
    public WebView webView;

    public abstract String getUrl();

    public abstract String getPageTitle();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        // Through the frame: left title button (setupLeftTitleButton), title, then the page.
        switchTitleLayout(getPageTitle(), null, webView);
        if (showsBackButton()) {
            setLeftButtonVisible(true);
        }
        String url = getUrl();
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    /** Back in the page history, or out of the screen on its first page. */
    public void onLeftButtonClicked() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        onLeftButtonClicked();
    }
}
