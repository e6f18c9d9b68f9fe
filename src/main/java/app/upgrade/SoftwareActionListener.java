/*
 * Actions on the rows of the upgrade screen's software lists: a tap on a row's content area
 * (action 0: show the software's details) or on its document buttons (actions 1-3), the version
 * drop-down of a row (anchor view, soft id, row position), a change of the checked rows, and a
 * tap on a row.
 */
package app.upgrade;

import android.view.View;

import app.velrevo.model.SoftInfo;

public interface SoftwareActionListener {
    void onContentAreaClick(int action, Object item);

    void onUpgradeVersionClick(View anchorView, String softId, int position);

    void onSelectionChanged();

    void onItemClick(SoftInfo softInfo, View view);
}
