/*
 * The "available" title tab of the upgrade screen (title-switch layout): shows the first page.
 */
package app.core.client.activity.upgrade;

import android.view.View;

import com.renvenix.x431pro.activity.upgrade.UpgradeFragmentForPro;

public class AvailableTabClickListener implements View.OnClickListener {
    private final UpgradeFragmentForPro fragment;

    public AvailableTabClickListener(UpgradeFragmentForPro fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.viewPager != null) {
            fragment.viewPager.setCurrentItem(0);
        }
    }
}
