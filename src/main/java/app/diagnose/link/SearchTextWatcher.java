/*
 * Refilters the soft list each time the search text changes. afterTextChanged passes the full
 * softList and the current text to the fragment's filterSofts. The callback then replaces the
 * contents of filteredSofts on the UI thread and hands it to the adapter. The before and during
 * change hooks do nothing.
 */
package app.diagnose.link;

import android.text.Editable;
import android.text.TextWatcher;

import app.module.hdpro.model.VirtualVelreVo;

import com.renvenix.x431pro.activity.diagnose.CarIconFragmentForHDPRO;
import com.renvenix.x431pro.adapter.CarHDPRO2Adapter;

import java.util.List;

public class SearchTextWatcher implements TextWatcher {
    private final CarIconFragmentForHDPRO hdFragment;
    private final List softList;
    private final List filteredSofts;
    private final CarHDPRO2Adapter adapter;

    public SearchTextWatcher(CarIconFragmentForHDPRO fragment, List list, List filteredSofts, CarHDPRO2Adapter adapter) {
        this.hdFragment = fragment;
        this.softList = list;
        this.filteredSofts = filteredSofts;
        this.adapter = adapter;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) { }

    @Override
    public void afterTextChanged(Editable s) {
        // softList is the unfiltered source and is only read here, so clearing the search text
        // filters against the complete list again.
        hdFragment.filterSofts(softList, s.toString(), new CarIconFragmentForHDPRO.ListCallback() {
            @Override
            public void onResult(final List<VirtualVelreVo> list) {
                hdFragment.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Cleared and refilled in place, so the adapter receives the same list
                        // instance each time; typing text that matches 3 of 10 softs leaves 3
                        // entries.
                        SearchTextWatcher.this.filteredSofts.clear();
                        SearchTextWatcher.this.filteredSofts.addAll(list);
                        SearchTextWatcher.this.adapter.setNewData(filteredSofts);
                    }
                });
            }
        });
    }
}
