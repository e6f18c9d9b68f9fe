/*
 * Shows the result of an emission check: the EmissionReportInfo passed under "CheckDataForEP",
 * its overall result and its readiness details.
 */
package com.renvenix.x431pro.activity.diagnose.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.BaseFragment;

import app.core.pro.activity.diagnose.reportitem.DividerItem;
import app.core.pro.activity.diagnose.reportitem.EmissionDetailItem;
import app.core.pro.activity.diagnose.reportitem.EmissionReportItem;
import app.diag.pro.model.report.info.EmissionReportInfo;
import core.widget.recycler.delegate.SectionAdapter;

/**
 * Builds its screen in code rather than from a layout: a RecyclerView whose VirtualLayoutManager
 * lays out the sections of one SectionAdapter, filled once when the view is made.
 */
public class EmissionCheckResultFragment extends BaseFragment {

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recycler = new RecyclerView(getActivity());
        VirtualLayoutManager layoutManager = new VirtualLayoutManager(getActivity());
        recycler.setLayoutManager(layoutManager);
        SectionAdapter adapter = new SectionAdapter(layoutManager, false);
        recycler.setAdapter(adapter);
        // Missing arguments, or a value of another type, give a null info; the null is still
        // handed to both report items.
        Object data = getArguments() == null ? null : getArguments().getSerializable("CheckDataForEP");
        EmissionReportInfo info = data instanceof EmissionReportInfo ? (EmissionReportInfo) data : null;
        // Sections show in the order added: the overall result, a divider, then the readiness
        // details.
        adapter.addSection(new EmissionReportItem(getActivity(), info));
        adapter.addSection(new DividerItem(getActivity()));
        adapter.addSection(new EmissionDetailItem(getActivity(), info));
        return recycler;
    }

    @Override
    public String getFragmentTitle() {
        return getString(R.string.report_item_emission);
    }
}
