/*
 * The pick-up (vehicle reception) order page of the ecology service, shown in a WebView with
 * the user, the store and the scanned vehicle as query parameters. The page address comes from
 * the setting "pickup_web_url" (moved by "server_base_url").
 */
package com.renvenix.x431pro.activity.ecology.pickup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renvenix.x431.diag.R;

import app.core.base.prefs.PrefsHelper;
import app.core.main.config.ServerEnv;

/**
 * Builds the pick-up page address from a stored setting plus the caller's user, store and vehicle
 * values, then opens this screen, which loads that address in a WebView created in code. Back
 * steps through the page history before the screen closes. The WebView is released when the screen
 * is destroyed.
 */
public class PickUpWebActivity extends Activity {
    public static final String EXTRA_URL = "url";
    public static final String DEFAULT_URL = "http://ecology.example/pickup/order.html";

    private WebView webView;

    public static void launch(Context context, String userId, String storeId, String autoCode, String brand,
            String model, String year, String plate, String vin) {
        // The base address is the "pickup_web_url" preference, or DEFAULT_URL when none is stored,
        // passed through ServerEnv.resolve before any parameter is appended.
        String base = ServerEnv.resolve(context, PrefsHelper.getInstance(context).getString("pickup_web_url", DEFAULT_URL));
        Uri.Builder builder = Uri.parse(base).buildUpon();
        // All eight parameters are appended in this fixed order even when a value is missing, so
        // the query always carries every name.
        append(builder, "user_id", userId);
        append(builder, "store_id", storeId);
        append(builder, "autoCode", autoCode);
        append(builder, "brand", brand);
        append(builder, "model", model);
        append(builder, "year", year);
        append(builder, "plate", plate);
        append(builder, "vin", vin);
        Intent intent = new Intent(context, PickUpWebActivity.class);
        intent.putExtra(EXTRA_URL, builder.build().toString());
        // Starting an activity from a context that is not an Activity, such as the application,
        // requires FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * A null value becomes empty, so a null plate yields "plate=" rather than a dropped parameter;
     * appendQueryParameter encodes each value.
     */
    private static void append(Uri.Builder builder, String name, String value) {
        builder.appendQueryParameter(name, value == null ? "" : value);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.pickup_web_title);
        webView = new WebView(this);
        // Scripts and DOM storage are enabled for the page, and the plain WebViewClient keeps link
        // navigation inside this WebView instead of handing it to a browser.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        // Without the extra, as when the screen is started other than through launch, the WebView
        // stays blank.
        String url = getIntent() == null ? null : getIntent().getStringExtra(EXTRA_URL);
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        // The page's own history is walked back first, and only an empty history closes the
        // screen.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Clearing the field after destroy lets the null check in onBackPressed skip the released
        // WebView.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
