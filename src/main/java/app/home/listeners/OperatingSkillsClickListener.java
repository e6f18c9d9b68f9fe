/*
 * Handles a click on the operating-skills entry. It calls InfoActivity.a with the activity and
 * true, sends MallTracker a fixed event label with the device id, and records the click under
 * operating_skills.
 */
package app.home.listeners;

import android.app.Activity;
import android.view.View;

import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.info.InfoActivity;
import app.core.client.analytics.mall.MallTracker;
import app.core.client.stats.sign.SignUtils;
import app.adas.diag.AppUtils;

public final class OperatingSkillsClickListener implements View.OnClickListener {
    public final Activity activity;

    public OperatingSkillsClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        InfoActivity.a(activity, true);
        MallTracker.instance.trackEvent(AppUtils.getDeviceId(activity), "操作技巧");
        SignUtils.recordClick(activity, R.string.operating_skills);
    }
}
