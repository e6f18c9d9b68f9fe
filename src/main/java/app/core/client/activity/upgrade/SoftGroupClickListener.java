/*
 * Tap on a software row (group) of one of the upgrade screen's lists: ticks or unticks the row's
 * check box, as a tap on the box itself would, so the list adapter's rules apply (required rows
 * stay as they are). Expanding a row is left to its arrow area. Taps are ignored while the lists
 * are being refreshed.
 */
package app.core.client.activity.upgrade;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;

import com.renvenix.x431pro.activity.upgrade.UpgradeFragmentForPro;

import app.upgrade.list.SoftwareListAdapter;

public class SoftGroupClickListener implements ExpandableListView.OnGroupClickListener {
    private final UpgradeFragmentForPro fragment;

    public SoftGroupClickListener(UpgradeFragmentForPro fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        if (fragment.isRefreshing) {
            return true;
        }
        Object tag = v.getTag();
        if (tag instanceof SoftwareListAdapter.GroupViewHolder) {
            CheckBox checkBox = ((SoftwareListAdapter.GroupViewHolder) tag).checkBox;
            if (checkBox != null && checkBox.isEnabled()) {
                checkBox.toggle();
            }
        }
        return true;
    }
}
