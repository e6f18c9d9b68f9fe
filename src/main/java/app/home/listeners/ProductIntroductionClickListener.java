/*
 * Handles a click on the product-introduction entry. When AppUtils.useIntroductionDocument returns
 * true, it opens the Product_Introduction_ document with its localized title. Otherwise it calls
 * CommonUtils.openProductIntroduction. The click is recorded on both paths.
 */
package app.home.listeners;

import android.app.Activity;
import android.view.View;

import com.renvenix.x431.diag.R;
import app.core.client.analytics.mall.MallTracker;
import app.core.client.stats.sign.SignUtils;
import app.adas.diag.AppUtils;
import app.util.CommonUtils;

public final class ProductIntroductionClickListener implements View.OnClickListener {
    public final Activity activity;

    public ProductIntroductionClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (AppUtils.useIntroductionDocument(activity)) {
            CommonUtils.openDocument(activity, "Product_Introduction_", activity.getString(R.string.train_video_product_introduction));
        } else {
            CommonUtils.openProductIntroduction(activity);
            // The MallTracker event is sent only on this branch; the document branch sends none.
            MallTracker.instance.trackEvent(AppUtils.getDeviceId(activity), "产品介绍");
        }
        SignUtils.recordClick(activity, R.string.train_video_product_introduction);
    }
}
