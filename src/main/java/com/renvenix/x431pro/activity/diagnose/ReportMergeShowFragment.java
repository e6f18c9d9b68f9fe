/*
 * Shows a merged report: the reports passed under "reportList" one after the other, the first
 * with its workshop, header and customer sections, each with the sections of its type.
 */
package com.renvenix.x431pro.activity.diagnose;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.VirtualLayoutManager;

import java.util.List;

import app.core.pro.activity.diagnose.reportitem.AdasResultItem;
import app.core.pro.activity.diagnose.reportitem.DataStreamItem;
import app.core.pro.activity.diagnose.reportitem.DividerItem;
import app.core.pro.activity.diagnose.reportitem.FaultCodeListItem;
import app.core.pro.activity.diagnose.reportitem.ImItem;
import app.core.pro.activity.diagnose.reportitem.ReportCustomerItem;
import app.core.pro.activity.diagnose.reportitem.ReportHeaderItem;
import app.core.pro.activity.diagnose.reportitem.ReportInfoItem;
import app.core.pro.activity.diagnose.reportitem.SystemStateItem;
import app.diag.pro.model.report.info.ReportData;
import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.BaseFragment;
import core.widget.recycler.delegate.SectionAdapter;

/**
 * Builds one scrolling page of sections through a SectionAdapter laid out by a
 * VirtualLayoutManager; the sections appear in the order they are added.
 */
public class ReportMergeShowFragment extends BaseFragment {

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recycler = new RecyclerView(getActivity());
        VirtualLayoutManager layoutManager = new VirtualLayoutManager(getActivity());
        recycler.setLayoutManager(layoutManager);
        SectionAdapter adapter = new SectionAdapter(layoutManager, false);
        recycler.setAdapter(adapter);
        // Missing arguments or no "reportList" entry leave reports null, so the loop adds nothing
        // and the page is empty.
        List<ReportData> reports = getArguments() == null ? null : (List<ReportData>) getArguments().getSerializable("reportList");
        for (int i = 0; reports != null && i < reports.size(); i++) {
            ReportData report = reports.get(i);
            // Only the first report contributes the info, header and customer sections, so they
            // appear once at the top.
            if (i == 0) {
                adapter.addSection(new ReportInfoItem(getActivity(), report));
                adapter.addSection(new ReportHeaderItem(getActivity(), report));
                adapter.addSection(new ReportCustomerItem(getActivity(), report));
            }
            // A divider precedes each report's sections: with two reports the order is info,
            // header, customer, divider, report 1, divider, report 2.
            adapter.addSection(new DividerItem(getActivity()));
            addSections(adapter, report);
        }
        return recycler;
    }

    public void addSections(SectionAdapter adapter, ReportData report) {
        // Type 0 gives fault codes, 1 system state, 2 and 10 data stream, 3 IM and 7 ADAS results;
        // any other type adds nothing, so only its divider shows.
        switch (report.getType()) {
            case 1:
                adapter.addSection(new SystemStateItem(getActivity(), report.getSystemStateBeanList(), report.getRepairType(), report.isShowTranslationText()));
                break;
            case 0:
                adapter.addSection(new FaultCodeListItem(getActivity(), report.getFaultCodeBeanList(), report.getRepairType(), report.isShowTranslationText()));
                break;
            case 3:
                adapter.addSection(new ImItem(getActivity(), report.getImDataModel(), report.getRepairType()));
                break;
            case 2:
            case 10:
                adapter.addSection(new DataStreamItem(getActivity(), report.getDataStreamModel(), report.getRepairType()));
                break;
            case 7:
                adapter.addSection(new AdasResultItem(getActivity(), report.getAdasResultInfo(), report.getRepairType()));
                break;
            default:
                break;
        }
    }

    @Override
    public String getFragmentTitle() {
        return getString(R.string.fragment_title_reprotshow);
    }
}
