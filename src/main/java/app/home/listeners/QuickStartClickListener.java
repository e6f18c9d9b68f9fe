/*
 * Handles a click on the quick-start entry. It opens the document with the quickstart_ prefix,
 * titled with the localized help_quick_start string, then sends MallTracker a fixed event label
 * with the device id and records the click under help_quick_start.
 */
package app.home.listeners;

import android.app.Activity;
import android.view.View;

import com.renvenix.x431.diag.R;
import app.core.client.analytics.mall.MallTracker;
import app.core.client.stats.sign.SignUtils;
import app.adas.diag.AppUtils;
import app.util.CommonUtils;

public final class QuickStartClickListener implements  View.OnClickListener {
    public final Activity activity;

    public QuickStartClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        CommonUtils.openDocument(activity, "quickstart_", activity.getString(R.string.help_quick_start));
        MallTracker.instance.trackEvent(AppUtils.getDeviceId(activity), "快速指南");
        SignUtils.recordClick(activity, R.string.help_quick_start);
    }
}
