/*
 * Click handler that asks the shared HomePagePresenter instance to open the toolbox, then records
 * the click with SignUtils under the home tool string id.
 */
package app.home.listeners;

import android.app.Activity;
import android.view.View;

import com.renvenix.x431.diag.R;
import app.core.client.stats.sign.SignUtils;
import home.presenter.HomePagePresenter;

/**
 * @Description: Home Tool Click Listener
 */

public final class HomeToolClickListener implements View.OnClickListener {
    public final Activity activity;

    public HomeToolClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        HomePagePresenter.instance.openToolbox();
        SignUtils.recordClick(activity, R.string.home_tool_text);
    }
}
