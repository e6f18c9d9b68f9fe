/*
 * Search button of the online tab: starts again from the first page and queries the server with
 * the entered conditions, required conditions checked.
 */
package core.base.pro.activity.diagnose.datasearch;

import android.view.View;

import com.renvenix.x431pro.activity.diagnose.fragment.DataSaveAndSearchFragment;

public class OnlineSearchClickListener implements View.OnClickListener {
    public final DataSaveAndSearchFragment fragment;

    public OnlineSearchClickListener(DataSaveAndSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.onlinePageIndex = 1;
        fragment.isRefreshing = true;
        DataSaveAndSearchFragment.queryDataFromTab(fragment, fragment.onlineViews, true);
    }
}
