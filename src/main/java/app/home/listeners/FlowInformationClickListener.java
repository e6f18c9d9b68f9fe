/*
 * Handles a click by asking the shared HomePagePresenter instance to open flow information, then
 * records the click under the flow_information string id.
 */
package app.home.listeners;

import android.app.Activity;
import android.view.View;

import com.renvenix.x431.diag.R;
import home.presenter.HomePagePresenter;
import app.core.client.stats.sign.SignUtils;

public final class FlowInformationClickListener implements View.OnClickListener {
    public final Activity activity;

    public FlowInformationClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        HomePagePresenter.instance.openFlowInfo();
        SignUtils.recordClick(activity, R.string.flow_information);
    }
}
