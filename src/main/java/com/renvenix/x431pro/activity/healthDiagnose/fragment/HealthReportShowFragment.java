/*
 * A health-check report inside HealthDiagnoseActivity: posts the report's identifiers (vin,
 * serial number, diagnosis id, date, user and token) to "web_denso_report_url" and shows the
 * answer page; a demo report (no identifiers) is simply loaded.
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

/**
 * Creates a scripted WebView in code and, once the activity exists, reads the report address and
 * identifiers from the arguments. With a diagnosis id, the identifiers are posted as a form-style
 * body; without one, the address is simply loaded. The WebView is destroyed together with the
 * fragment's view.
 */
public class HealthReportShowFragment extends BaseFragment {

    public WebView webView;

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new WebView(inflater.getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        return webView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Missing arguments act like an empty bundle, so the empty-address check ends the method
        // with nothing loaded.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        String url = args.getString("web_denso_report_url");
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String diagId = args.getString("web_denso_report_diag_id");
        // The diagnosis id alone decides between posting and a plain load; the other identifiers
        // are not checked.
        if (TextUtils.isEmpty(diagId)) {
            webView.loadUrl(url);
            return;
        }
        // Values are joined without encoding, and absent ones become empty, e.g. vin "ABC" and id
        // "7" give "vin_code=ABC&serial_no=&diag_id=7&diag_date=&user_id=&token=".
        String body = "vin_code=" + args.getString("web_denso_report_vin", "")
                + "&serial_no=" + args.getString("web_denso_report_sn", "")
                + "&diag_id=" + diagId
                + "&diag_date=" + args.getString("diag_date", "")
                + "&user_id=" + args.getString("user_id", "")
                + "&token=" + args.getString("token24", "");
        webView.postUrl(url, body.getBytes());
    }

    @Override
    public void onDestroyView() {
        // The WebView is tied to this view, which onCreateFragmentView rebuilds, so it is
        // destroyed and cleared here rather than in onDestroy.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
    }
}
