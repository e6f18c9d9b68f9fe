/*
 * The health check's web page inside HealthDiagnoseActivity (when the X5 host is not used): loads
 * "web_denso_check_url" in a WebView with scripts on. With a diagnosis record (diag_id, token24,
 * vin_code) the page gets the record's identifiers: posted for usage "2", in the query otherwise
 * (usage "3" loads the address as it is), as HealthXWalkActivity does.
 */
package com.renvenix.x431pro.activity.healthDiagnose.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renvenix.x431pro.activity.BaseFragment;

public class HealthDensoWebFragment extends BaseFragment {

    public WebView webView;

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new WebView(inflater.getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        return webView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        String url = args.getString("web_denso_check_url");
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String usage = args.getString("usage", "");
        String diagId = args.getString("diag_id");
        String token = args.getString("token24");
        String vin = args.getString("vin_code");
        if (!TextUtils.isEmpty(diagId) && !TextUtils.isEmpty(token) && !TextUtils.isEmpty(vin)) {
            String query = "vin_code=" + vin + "&serial_no=" + args.getString("serial_no", "") + "&diag_id=" + diagId
                    + "&user_id=" + args.getString("user_id", "") + "&token=" + token;
            if ("2".equals(usage)) {
                webView.postUrl(url, (query + "&diag_date=" + args.getString("diag_date", "")).getBytes());
                return;
            } else if (!"3".equals(usage)) {
                url = url + "?" + query;
            }
        }
        webView.loadUrl(url);
    }

    @Override
    public void onDestroyView() {
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
    }
}
