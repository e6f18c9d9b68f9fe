/*
 * Choice of the system scan reports to compare (before and after repair). Plain screen: its title and what it was opened with.
 */
package com.renvenix.x431pro.activity.diagnose.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.BaseFragment;

import java.util.TreeSet;

public class SystemStatusCodeCompareSelectFragment extends BaseFragment {

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout content = new LinearLayout(getActivity());
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(32, 32, 32, 32);
        Bundle extras = getBundle();
        for (String key : extras == null ? new TreeSet<String>() : new TreeSet<>(extras.keySet())) {
            TextView text = new TextView(getActivity());
            text.setText(key + ": " + extras.get(key));
            content.addView(text);
        }
        ScrollView scroll = new ScrollView(getActivity());
        scroll.addView(content);
        return scroll;
    }

    @Override
    public String getFragmentTitle() {
        return getString(R.string.report_item_compare);
    }
}
