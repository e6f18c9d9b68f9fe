/*
 * Click handler that sends the diagnose command "0" with code 40961 through the shared
 * HomePagePresenter instance, then records the click under the order string id.
 */
package app.home.listeners;

import android.app.Activity;
import android.view.View;

import com.renvenix.x431.diag.R;
import app.core.client.stats.sign.SignUtils;
import home.presenter.HomePagePresenter;

/**
 * @Description: SmallEco Order Click Listener
 */

public final class SmallEcoOrderClickListener implements View.OnClickListener {
    public final Activity activity;

    public SmallEcoOrderClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        HomePagePresenter.instance.sendDiagnoseCommand("0", 40961);
        SignUtils.recordClick(activity, R.string.homepage_smalleco_order);
    }
}
