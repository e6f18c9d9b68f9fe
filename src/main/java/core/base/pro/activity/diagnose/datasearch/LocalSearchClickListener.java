/*
 * Search button of the local tab: runs the local query with the entered conditions, required
 * conditions checked.
 */
package core.base.pro.activity.diagnose.datasearch;

import android.view.View;

import com.renvenix.x431pro.activity.diagnose.fragment.DataSaveAndSearchFragment;

public class LocalSearchClickListener implements View.OnClickListener {
    public final DataSaveAndSearchFragment fragment;

    public LocalSearchClickListener(DataSaveAndSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        DataSaveAndSearchFragment.queryDataFromTab(fragment, fragment.localViews, true);
    }
}
