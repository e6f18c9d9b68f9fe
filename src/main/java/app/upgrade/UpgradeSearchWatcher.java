/*
 * Filters the list on the fragment's current pager page whenever the search text changes, then
 * asks the handler to update the bottom buttons. Page 2 is the third tab or the granular list.
 * Page 0 is the first list and page 1 the second, each in either the normal or the alt list form.
 * Adapters that are not Filterable are skipped.
 */
package app.upgrade;

import android.text.Editable;
import android.widget.Filterable;

import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.upgrade.UpgradeFragmentForPro;

import app.widget.SearchTextWatcher;

public class UpgradeSearchWatcher extends SearchTextWatcher {
    public final UpgradeFragmentForPro fragment;

    public UpgradeSearchWatcher(UpgradeFragmentForPro fragment) {
        this.fragment = fragment;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The third tab is checked before granular for page 2. When both are enabled, the granular
        // list is never filtered by this watcher.
        if (GDApplication.hasMineTab && 2 == fragment.viewPager.getCurrentItem()) {
            if (fragment.expandableListUpgraded.getAdapter() instanceof Filterable) {
                ((Filterable) fragment.expandableListUpgraded.getAdapter()).getFilter().filter(s.toString());
            }
        } else if (GDApplication.hasParticleTab() && 2 == fragment.viewPager.getCurrentItem()) {
            if (fragment.expandableList.getAdapter() instanceof Filterable) {
                ((Filterable) fragment.expandableList.getAdapter()).getFilter().filter(s.toString());
            }
        } else if (fragment.viewPager.getCurrentItem() == 0) {
            if (GDApplication.hasImmoTab) {
                if (fragment.velreVoListView.getAdapter() instanceof Filterable) {
                    ((Filterable) fragment.velreVoListView.getAdapter()).getFilter().filter(s.toString());
                }
            } else if (fragment.diagnosticListView.getAdapter() instanceof Filterable) {
                ((Filterable) fragment.diagnosticListView.getAdapter()).getFilter().filter(s.toString());
            }
        } else if (1 == fragment.viewPager.getCurrentItem()) {
            if (GDApplication.hasImmoTab) {
                if (fragment.downloadableExpandList.getAdapter() instanceof Filterable) {
                    ((Filterable) fragment.downloadableExpandList.getAdapter()).getFilter().filter(s.toString());
                }
            } else if (fragment.downloadableList.getAdapter() instanceof Filterable) {
                ((Filterable) fragment.downloadableList.getAdapter()).getFilter().filter(s.toString());
            }
        }
        // Message 12 is delayed by 300 ms because filtering runs asynchronously, which gives the
        // results time to publish before the buttons are recomputed. Each text change posts its
        // own message.
        fragment.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                fragment.handler.sendEmptyMessage(12);
            }
        }, 300L);
    }
}
