/*
 * Handles a click on the testable-models entry. It passes the stored activity to
 * TestableModelsActivity.b, sends MallTracker a fixed event label with the device id, and then
 * records the click under the test_car_model string id.
 */
package app.home.listeners;

import android.app.Activity;
import android.view.View;

import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.testablemodels.TestableModelsActivity;
import app.core.client.analytics.mall.MallTracker;
import app.core.client.stats.sign.SignUtils;
import app.adas.diag.AppUtils;

public final class TestableModelsClickListener2 implements View.OnClickListener {
    public final Activity activity;

    public TestableModelsClickListener2(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        TestableModelsActivity.b(activity);
        MallTracker.instance.trackEvent(AppUtils.getDeviceId(activity), "可测车型");
        SignUtils.recordClick(activity, R.string.test_car_model);
    }
}
