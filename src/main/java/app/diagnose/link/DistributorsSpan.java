/*
 * Clickable phrase of the heavy-duty throttle tip that opens the list of distributors in an outside viewer. The
 * address is the setting "distributors_url" (a relative address is taken under server_base_url); with no
 * address set the phrase opens nothing.
 */
package app.diagnose.link;

import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import app.core.base.prefs.PrefsHelper;
import app.core.main.config.ServerEnv;

public class DistributorsSpan extends ClickableSpan {
    public static final String KEY_URL = "distributors_url";

    private final Fragment fragment;

    public DistributorsSpan(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (fragment.getActivity() == null) {
            return;
        }
        String url = PrefsHelper.getInstance(fragment.getActivity()).getString(KEY_URL, "");
        if (!TextUtils.isEmpty(url) && !url.contains("://")) {
            String base = ServerEnv.getBaseUrl(fragment.getActivity());
            url = TextUtils.isEmpty(base) ? "" : base + (url.startsWith("/") ? url : "/" + url);
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        try {
            fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
