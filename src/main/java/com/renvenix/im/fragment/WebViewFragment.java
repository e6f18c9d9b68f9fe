/*
 * Shows a web page in an embedded WebView, with the address taken from the bundle_key_url
 * argument. onActivityCreated needs the rootView made by onCreateFragmentView; it configures the
 * view and then loads the page. The page client and chrome client report page start, finish and
 * progress as messages to progressHandler, which shows, updates and hides the progress bar.
 * Location requests from pages are answered through a dialog, and the back key moves back through
 * the page history before the key is left to the caller.
 */
package com.renvenix.im.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.BaseFragment;
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import app.core.common.util.LogUtil;
import app.adas.diag.StringUtils;
import app.util.CommonUtils;

public class WebViewFragment extends BaseFragment {
    /**
     * Stays empty when neither the arguments nor getBundle supply a bundle.
     */
    public String pageUrl = "";
    public View rootView;
    public WebSettings webSettings;
    public WebView webView;
    public PageClient pageClient = null;
    public ProgressBar loadProgressBar = null;
    // 0: page started, 1: page finished, 2: progress update
    public final Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 0:
                    WebViewFragment.this.loadProgressBar.setVisibility(View.VISIBLE);
                    return;
                case 1:
                    WebViewFragment.this.loadProgressBar.setVisibility(View.GONE);
                    return;
                case 2:
                    WebViewFragment.this.loadProgressBar.setProgress(((Integer) message.obj).intValue());
                    if (((Integer) message.obj).intValue() == 100) {
                        WebViewFragment.this.loadProgressBar.setVisibility(View.GONE);
                        return;
                    }
                    return;
                default:
                    super.handleMessage(message);
                    return;
            }
        }
    };

    /**
     * Sends progress to the handler and passes location prompts to askForLocation; the other
     * overrides only call the base class.
     */
    public class ChromeClient extends WebChromeClient {
        @Override
        public void onCloseWindow(WebView webView) {
            super.onCloseWindow(webView);
        }

        @Override
        public void onGeolocationPermissionsHidePrompt() {
            super.onGeolocationPermissionsHidePrompt();
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissionsCallback callback) {
            askForLocation(WebViewFragment.this.getActivity(), origin, callback);
        }

        @Override
        public void onProgressChanged(WebView webView, int newProgress) {
            super.onProgressChanged(webView, newProgress);
            StringUtils.sendMessage(newProgress, WebViewFragment.this.progressHandler, 2);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            return true;
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
            super.openFileChooser(valueCallback, acceptType, capture);
        }
    }

    /**
     * Turns page start and page finish into handler messages 0 and 1 and logs errors.
     * shouldOverrideUrlLoading returns false, so links load inside this same view.
     */
    public class PageClient extends WebViewClient {
        @Override
        public void onLoadResource(WebView webView, String url) {
            super.onLoadResource(webView, url);
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            WebViewFragment.this.progressHandler.obtainMessage(1).sendToTarget();
            LogUtil.debug("devlog", StringUtils.concat("onPageFinished:", url));
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            super.onPageStarted(webView, url, favicon);
            WebViewFragment.this.progressHandler.obtainMessage(0).sendToTarget();
        }

        @Override
        public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
            super.onReceivedError(webView, webResourceRequest, webResourceError);
            LogUtil.error("devlog", "web:onReceivedError:");
        }

        /**
         * Logs the error, then leaves the decision on the certificate to the base class.
         */
        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            LogUtil.error("devlog", "web:onReceivedSslError:");
            super.onReceivedSslError(webView, sslErrorHandler, sslError);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            return false;
        }
    }

    /**
     * Reads the URL from getArguments and falls back to getBundle when there are none. It then
     * connects the clients and applies the settings, and loads the page last so every setting is
     * in place before the first request.
     */
    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // Hardware acceleration is turned on for the whole activity window, not only for this
        // view.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        if (Build.VERSION.SDK_INT >= 18) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            builder.detectFileUriExposure();
        }
        Bundle arguments = getArguments();
        if (arguments == null) {
            arguments = getBundle();
        }
        if (arguments != null) {
            this.pageUrl = arguments.getString("bundle_key_url");
        }
        LogUtil.debug("devlog", StringUtils.newBuilder("WebViewFragment url:").append(this.pageUrl).toString());
        this.pageClient = new PageClient();
        this.webView = (WebView) this.rootView.findViewById(R.id.webview);
        this.loadProgressBar = (ProgressBar) this.rootView.findViewById(R.id.webview_progressbar);
        // The chrome client reports progress from 0 to 100, which matches this maximum.
        this.loadProgressBar.setMax(100);
        this.webView.setWebViewClient(this.pageClient);
        this.webView.setWebChromeClient(new ChromeClient());
        this.webSettings = this.webView.getSettings();
        this.webSettings.setSupportZoom(true);
        this.webSettings.setUseWideViewPort(true);
        this.webSettings.setLoadWithOverviewMode(true);
        this.webSettings.setJavaScriptEnabled(true);
        this.webSettings.setBuiltInZoomControls(true);
        this.webSettings.setAllowFileAccess(true);
        this.webSettings.setAllowContentAccess(true);
        this.webSettings.setLoadsImagesAutomatically(true);
        if (Build.VERSION.SDK_INT >= 21) {
            // Compatibility mode lets an https page load some http content instead of blocking all
            // of it.
            this.webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        if (Build.VERSION.SDK_INT >= 17) {
            this.webSettings.setMediaPlaybackRequiresUserGesture(false);
        }
        this.webSettings.setDomStorageEnabled(true);
        this.webSettings.setDatabaseEnabled(true);
        this.webSettings.setAllowFileAccess(true);
        this.webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        this.webSettings.setGeolocationEnabled(true);
        // 20971520 bytes is 20 MiB.
        this.webSettings.setAppCacheMaxSize(20971520L);
        this.webSettings.setAppCacheEnabled(true);
        // Cache mode 2 is LOAD_NO_CACHE: pages are always fetched from the network.
        this.webSettings.setCacheMode(2);
        this.webSettings.setTextZoom(100);
        // Remote debugging of page content is turned on only on API 19 and up, and only when the
        // app is built as debuggable.
        if (Build.VERSION.SDK_INT >= 19 && (getActivity().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        this.webView.loadUrl(this.pageUrl);
    }

    @Override
    public void onDestroyView() {
        // Pending progress messages are dropped first so that the handler cannot touch the
        // progress bar of a destroyed view. The WebView is then destroyed before the base class
        // tears down the view.
        this.progressHandler.removeCallbacksAndMessages(null);
        if (this.webView != null) {
            this.webView.destroy();
        }
        super.onDestroyView();
    }

    /** Asks the user whether the page of origin may have the location, and gives the callback the answer. */
    public static void askForLocation(Context context, final String origin, final GeolocationPermissionsCallback callback) {
        // The dialog cannot be cancelled without a choice. The third argument, false, tells the
        // callback not to keep the answer, so the same origin is asked again next time.
        new AlertDialog.Builder(context)
                .setMessage(StringUtils.concat(origin, " requests your location"))
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        callback.invoke(origin, true, false);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        callback.invoke(origin, false, false);
                    }
                })
                .show();
    }

    @Override
    public View onCreateFragmentView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.rootView = layoutInflater.inflate(R.layout.layout_denso_xwalk_activity, viewGroup, false);
        return this.rootView;
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        // Acts only on a back key press: action 0 is ACTION_DOWN and key code 4 is KEYCODE_BACK.
        if ((keyEvent.getAction() == 0) & (i == 4)) {
            // A second back press within 500 ms is swallowed.
            if (CommonUtils.isDuplicateClick(500L, 9025)) {
                return true;
            }
            if (this.webView.canGoBack()) {
                this.webView.goBack();
                return true;
            }
        }
        // Returns false when there is no page history or the key is something else, so the caller
        // handles the key.
        return false;
    }
}
