/*
 * Row tap in the local result list: the row becomes the selected one (help) and the only checked
 * one (open or download).
 */
package core.base.pro.activity.diagnose.datasearch;

import android.view.View;
import android.widget.AdapterView;

import com.renvenix.x431pro.activity.diagnose.fragment.DataSaveAndSearchFragment;

import core.base.pro.module.datastore.DataListAdapter;
import core.base.pro.module.datastore.SavedDataBean;

public class LocalItemClickListener implements AdapterView.OnItemClickListener {
    public final DataSaveAndSearchFragment fragment;

    public LocalItemClickListener(DataSaveAndSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        DataListAdapter adapter = fragment.localAdapter;
        if (adapter == null || adapter.dataList == null || position < 0 || position >= adapter.dataList.size()) {
            return;
        }
        for (int i = 0; i < adapter.dataList.size(); i++) {
            SavedDataBean item = adapter.dataList.get(i);
            item.setCheck(i == position);
        }
        adapter.setSelectedPosition(position);
    }
}
