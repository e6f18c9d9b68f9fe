/*
 * The "downloaded" title tab of the upgrade screen (title-switch layout): shows the second page.
 */
package app.core.client.activity.upgrade;

import android.view.View;

import com.renvenix.x431pro.activity.upgrade.UpgradeFragmentForPro;

public class DownloadedTabClickListener implements View.OnClickListener {
    private final UpgradeFragmentForPro fragment;

    public DownloadedTabClickListener(UpgradeFragmentForPro fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.viewPager != null) {
            fragment.viewPager.setCurrentItem(1);
        }
    }
}
