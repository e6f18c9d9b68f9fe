/*
 * Applies a product category response to the BMS fragment. It first dismisses what getPageAdapter
 * returns, then on code 0 hides the BMS hint layout for categories 1 and 2 and shows it for any
 * other category. On error it dismisses the fragment's loading dialog, but only while the fragment
 * still has a car context.
 */
package app.diagnose.link;

import android.view.View;
import android.widget.RelativeLayout;

import app.core.base.prefs.PrefsHelper;
import app.module.upgrade.model.ProductCategoryResponse;

import com.renvenix.x431pro.activity.diagnose.CarIconFragmentForBms;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class BmsQueryObserver implements Observer {
    private final CarIconFragmentForBms bmsFragment;

    public BmsQueryObserver(CarIconFragmentForBms fragment) {
        this.bmsFragment = fragment;
    }

    @Override
    public void onSubscribe(Disposable disposable) { }

    @Override
    public void onNext(Object o) {
        ProductCategoryResponse result = (ProductCategoryResponse) o;
        // Dismissal runs before the null and code checks, so it happens for every emitted item,
        // failures included.
        bmsFragment.loadingDialog.dismiss();

        if (result != null && result.getCode() == 0) {
            // kept for the offline path, under "pdt_category" and the serial number
            PrefsHelper.getInstance(bmsFragment.mContext).putString("pdt_category" + bmsFragment.serialNo,
                    String.valueOf(result.getPdt_category()));
            if (result.getPdt_category() == 1 || result.getPdt_category() == 2) {
                RelativeLayout bmsHintLayout = bmsFragment.bmsHintLayout;
                // The layout field may be null, so each branch checks before changing visibility;
                // a non-zero code leaves visibility as it was.
                if (bmsHintLayout != null) {
                    bmsHintLayout.setVisibility(View.GONE);
                }
            } else {
                RelativeLayout bmsHintLayout2 = bmsFragment.bmsHintLayout;
                if (bmsHintLayout2 != null) {
                    bmsHintLayout2.setVisibility(View.VISIBLE);
                }
            }
        } else if (result != null) {
            result.getMessage();
        }
    }

    @Override
    public void onError(Throwable throwable) {
        if (bmsFragment.mContext != null) {
            bmsFragment.loadingDialog.dismiss();
        }
    }

    @Override
    public void onComplete() { }
}
