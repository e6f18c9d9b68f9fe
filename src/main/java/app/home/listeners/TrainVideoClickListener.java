/*
 * Click handler that asks the shared HomePagePresenter instance to open the training videos, then
 * records the click with SignUtils under the training video string id.
 */
package app.home.listeners;

import android.app.Activity;
import android.view.View;

import com.renvenix.x431.diag.R;
import app.core.client.stats.sign.SignUtils;
import home.presenter.HomePagePresenter;

/**
 * @Description: Training Videos Click Listener
 */

public final class TrainVideoClickListener implements View.OnClickListener {
    public final Activity activity;

    public TrainVideoClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        HomePagePresenter.instance.openTrainingVideos();
        SignUtils.recordClick(activity, R.string.train_video);
    }
}
