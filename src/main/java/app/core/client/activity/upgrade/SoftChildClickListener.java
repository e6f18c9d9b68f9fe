/*
 * Tap on a division row (child) of one of the upgrade screen's lists: ticks or unticks the row's
 * check box, as a tap on the box would (required divisions stay as they are). Taps are ignored
 * while the lists are being refreshed.
 */
package app.core.client.activity.upgrade;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;

import com.renvenix.x431pro.activity.upgrade.UpgradeFragmentForPro;

import app.upgrade.list.SoftwareListAdapter;

public class SoftChildClickListener implements ExpandableListView.OnChildClickListener {
    private final UpgradeFragmentForPro fragment;

    public SoftChildClickListener(UpgradeFragmentForPro fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        if (fragment.isRefreshing) {
            return true;
        }
        Object tag = v.getTag();
        if (tag instanceof SoftwareListAdapter.ChildViewHolder) {
            CheckBox checkBox = ((SoftwareListAdapter.ChildViewHolder) tag).checkBox;
            if (checkBox != null && checkBox.isEnabled()) {
                checkBox.toggle();
            }
        }
        return true;
    }
}
