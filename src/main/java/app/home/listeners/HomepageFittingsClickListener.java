/*
 * Handles a click on the home-page fittings entry. It asks DtcSearchHelper for an app action with
 * both extra arguments null, then records the click under homepage_fittings.
 */
package app.home.listeners;

import android.app.Activity;
import android.view.View;

import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.BaseActivity;
import app.diag.dtc.DtcSearchHelper;
import app.core.client.stats.sign.SignUtils;

public final class HomepageFittingsClickListener implements View.OnClickListener {
    public final Activity activity;

    public HomepageFittingsClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The cast means the stored activity must be a BaseActivity, or the click throws
        // ClassCastException.
        DtcSearchHelper.requestAppAction((BaseActivity) activity, null, null);
        SignUtils.recordClick(activity, R.string.homepage_fittings);
    }
}
