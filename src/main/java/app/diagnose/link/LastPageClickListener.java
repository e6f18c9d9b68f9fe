/*
 * Moves the BMS fragment's pager to its last cached page; with three cached views it selects index
 * 2.
 */
package app.diagnose.link;

import android.view.View;

import com.renvenix.x431pro.activity.diagnose.CarIconFragmentForBms;

public class LastPageClickListener implements View.OnClickListener {
    private final CarIconFragmentForBms bmsFragment;

    public LastPageClickListener(CarIconFragmentForBms fragment) {
        this.bmsFragment = fragment;
    }

    @Override
    public void onClick(View view) {
        int lastIndex = bmsFragment.cachedPageViews.size() - 1;
        bmsFragment.viewPager.setCurrentItem(lastIndex);
    }
}
