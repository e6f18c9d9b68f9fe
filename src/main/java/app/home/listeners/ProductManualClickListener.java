/*
 * Opens the product manual when its home entry is clicked. In local-manual mode it builds a file
 * path and hands it to AppUtils.openFile. Otherwise it gives CommonUtils.openDocument the
 * product_manual_ prefix and the localized title. The tracking event and the click record run
 * after either branch.
 */
package app.home.listeners;

import android.app.Activity;
import android.view.View;

import com.renvenix.x431.diag.R;
import app.device.env.FeatureFlags;
import app.core.client.analytics.mall.MallTracker;
import app.core.client.stats.sign.SignUtils;
import app.adas.diag.AdasPaths;
import app.adas.diag.AppUtils;
import app.adas.diag.StringUtils;
import app.core.common.util.locale.LocaleUtils;
import app.util.CommonUtils;

public final class ProductManualClickListener implements View.OnClickListener {
    public final Activity activity;

    public ProductManualClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (AppUtils.isLocalManualMode(activity)) {
            try {
                String newPath;
                if (FeatureFlags.isPadVSeries()) {
                    String lang = LocaleUtils.getLanguage();
                    String country = LocaleUtils.getCountry();
                    // Only language zh with country CN, compared case-insensitively, gets the
                    // Chinese PDF. For example, zh with TW falls through to the English file.
                    if (lang.equals("zh") && ("CN".equalsIgnoreCase(country))) {
                        newPath = AdasPaths.getManualDir(activity) + "product_padv_manual_cn.pdf";
                    } else {
                        newPath = AdasPaths.getManualDir(activity) + "product_padv_manual_en.pdf";
                    }
                } else {
                    newPath = AdasPaths.getManualPath(activity, "product_manual_", true);
                }
                // An empty path opens nothing, and the click is still tracked below.
                if (!StringUtils.isEmpty(newPath)) {
                    AppUtils.openFile(activity, newPath);
                }
            } catch (Exception e) {
                // Any exception while resolving or opening the file is only printed, so the
                // tracking calls after this block still run.
                e.printStackTrace();
            }
        } else {
            CommonUtils.openDocument(activity, "product_manual_", activity.getString(R.string.product_manual));
        }
        MallTracker.instance.trackEvent(AppUtils.getDeviceId(activity), "产品说明书");
        SignUtils.recordClick(activity, R.string.product_manual);
    }
}
