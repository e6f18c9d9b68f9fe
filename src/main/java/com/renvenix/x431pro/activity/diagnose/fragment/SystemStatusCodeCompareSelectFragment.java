/*
 * Choice of the system scan reports to compare (opened with "compare_flag" from the report list):
 * the saved system reports are offered as the pre-repair and the post-repair report; Compare
 * makes the comparison report (the systems and fault codes of both, side by side) and has
 * ReportIntentService write its PDF. A written report is saved to the report list and the screen
 * closes.
 */
package com.renvenix.x431pro.activity.diagnose.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.renvenix.diagnosemodule.bean.BasicSystemStatusBean;
import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.BaseFragment;
import com.renvenix.x431pro.activity.pdf.ReportIntentService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.adas.diag.AppConfig;
import app.core.common.util.ToastUtils;
import app.core.diag.module.report.compare.SystemStatusCompareBean;
import app.core.diag.module.report.compare.SystemStatusCompareData;
import app.diag.pro.model.report.info.ReportData;
import app.core.pro.utils.date.DateFormatter;
import core.app.pro.utils.diagnose.ReportSaver;

/**
 * onCreateFragmentView keeps the saved reports of type 1 that are not merged and have a system
 * list, and offers them in two spinners; compare checks that the two choices differ, merges them
 * with buildComparison and starts ReportIntentService; resultReceiver, matched by PDF path, saves
 * the report and closes the activity, or re-enables the button on failure. With fewer than two
 * reports only a notice is shown and no receiver is registered, which onDestroyView tells from a
 * null compareButton.
 */
public class SystemStatusCodeCompareSelectFragment extends BaseFragment {
    /** The saved system reports offered, newest first. */
    public final List<ReportData> reports = new ArrayList<>();
    /**
     * Both spinners list the same names in the order of reports, so a selected position is an
     * index into reports.
     */
    public Spinner preRepairSpinner;
    public Spinner postRepairSpinner;
    public Button compareButton;
    /** The comparison report being written. */
    public ReportData compareReport;

    /**
     * Hears every result the service broadcasts; only the one for compareReport's PDF path is
     * handled.
     */
    public final BroadcastReceiver resultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts for other reports, or any before the first Compare, are ignored.
            if (compareReport == null || !compareReport.getPdfFileName().equals(intent.getStringExtra(ReportIntentService.EXTRA_PATH))) {
                return;
            }
            // Re-enabled on both outcomes, so a failed write can be tried again.
            compareButton.setEnabled(true);
            if (intent.getBooleanExtra(ReportIntentService.EXTRA_RESULT, false)) {
                // The report is saved only after its PDF exists; finish closes the whole activity,
                // not just this fragment.
                ReportSaver.save(mContext, compareReport);
                ToastUtils.showShort(mContext, R.string.diagnose_report_saved_success);
                getActivity().finish();
            } else {
                ToastUtils.showShort(mContext, R.string.diagnose_report_create_pdf_file_err);
            }
        }
    };

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the order query returns; a merged report is left out so a comparison is never
        // compared again.
        for (ReportData report : ReportSaver.query(getActivity())) {
            if (report.getType() == 1 && !report.isMergerReport() && report.getSystemStateBeanList() != null) {
                reports.add(report);
            }
        }
        List<String> names = new ArrayList<>();
        for (ReportData report : reports) {
            // Label is VIN and time with two spaces between. Example: VIN ABC and time 10:00 give
            // "ABC  10:00"; an empty VIN gives "10:00" after trim.
            names.add((report.getStrCarVin() + "  " + report.getStrTime()).trim());
        }
        LinearLayout content = new LinearLayout(getActivity());
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(32, 32, 32, 32);
        addText(content, getString(R.string.report_item_compare));
        // Below two reports no pair can be chosen, so the notice is returned alone, without
        // spinners, button or receiver.
        if (reports.size() < 2) {
            addText(content, getString(R.string.report_compare_too_few));
            return content;
        }
        addText(content, getString(R.string.pre_repair));
        preRepairSpinner = addSpinner(content, names);
        addText(content, getString(R.string.post_repair));
        postRepairSpinner = addSpinner(content, names);
        // The newest report is the post-repair one, the one before it the pre-repair one.
        preRepairSpinner.setSelection(1);
        compareButton = new Button(getActivity());
        compareButton.setText(R.string.report_compare_make);
        compareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                compare();
            }
        });
        content.addView(compareButton);
        IntentFilter filter = new IntentFilter(ReportIntentService.ACTION_RESULT);
        if (Build.VERSION.SDK_INT >= 33) {
            getActivity().registerReceiver(resultReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(resultReceiver, filter);
        }
        return content;
    }

    private void addText(LinearLayout content, String text) {
        TextView view = new TextView(getActivity());
        view.setText(text);
        content.addView(view);
    }

    private Spinner addSpinner(LinearLayout content, List<String> names) {
        Spinner spinner = new Spinner(getActivity());
        spinner.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, names));
        content.addView(spinner);
        return spinner;
    }

    /** Makes the comparison of the two chosen reports and has the service write its PDF. */
    public void compare() {
        int pre = preRepairSpinner.getSelectedItemPosition();
        int post = postRepairSpinner.getSelectedItemPosition();
        // Comparing a report with itself is refused before anything is built.
        if (pre == post) {
            ToastUtils.showShort(mContext, R.string.report_compare_same);
            return;
        }
        // buildComparison changes both chosen ReportData objects in place, including the one kept
        // in reports.
        compareReport = buildComparison(mContext, reports.get(pre), reports.get(post));
        // Stays disabled until the matching result broadcast arrives, so a second press cannot
        // start another write.
        compareButton.setEnabled(false);
        Intent intent = new Intent(getActivity(), ReportIntentService.class);
        intent.setAction(ReportIntentService.ACTION_SAVE);
        intent.putExtra(ReportIntentService.EXTRA_TYPE, "pdf");
        intent.putExtra(ReportIntentService.EXTRA_REPORT, compareReport);
        getActivity().startService(intent);
    }

    /**
     * The comparison report: the post-repair report (its vehicle and workshop) merged with the
     * pre-repair one, with every system of either side, its fault codes before and after repair
     * and -1 as the status of a side that did not have it.
     */
    public static ReportData buildComparison(Context context, ReportData preRepair, ReportData postRepair) {
        // LinkedHashMap keyed by system name keeps first-seen order: pre-repair systems first,
        // then post-repair systems new to that list. A name repeated within one report shares one
        // entry, and its later fault code list wins.
        Map<String, SystemStatusCompareBean> systems = new LinkedHashMap<>();
        for (BasicSystemStatusBean system : preRepair.getSystemStateBeanList()) {
            SystemStatusCompareBean bean = compareBean(systems, system);
            // 0 marks the side as having the system; the -1 from compareBean stays for a side
            // without it. Example: ABS only before repair ends with base 0 and compare -1.
            bean.setBaseStatus(0);
            bean.setBaseFaultCodeList(system.getSystemFaultCodeBean());
        }
        for (BasicSystemStatusBean system : postRepair.getSystemStateBeanList()) {
            SystemStatusCompareBean bean = compareBean(systems, system);
            bean.setCompareStatus(0);
            bean.setCompareFaultCodeList(system.getSystemFaultCodeBean());
        }
        SystemStatusCompareData compareData = new SystemStatusCompareData();
        // 0 and 1 tag the pre- and post-repair sides, matching the setRepairType calls on the two
        // reports below.
        compareData.setBaseRepairType(0);
        compareData.setCompareRepairType(1);
        compareData.setSystemStatusCompareBeanList(new ArrayList<>(systems.values()));
        preRepair.setRepairType(0);
        // No new report is made: the post-repair ReportData itself becomes the comparison, keeping
        // its own vehicle and workshop data, with the pre-repair report in its merger list.
        ReportData report = postRepair;
        report.setRepairType(1);
        report.setMergerReport(true);
        report.setMergerList(new ArrayList<>(Collections.singletonList(preRepair)));
        report.setSystemStatusCompareData(compareData);
        report.setTitle(context.getString(R.string.car_maintenance_comparison_report));
        report.setStrTime(DateFormatter.format("YYYY-MM-DD hh:mm:ss"));
        // Named from the current time to the second; the receiver later finds its broadcast by
        // this path.
        report.setPdfFileName(AppConfig.getDirectory(1) + "/compare_" + DateFormatter.format("YYYYMMDDhhmmss") + ".pdf");
        return report;
    }

    private static SystemStatusCompareBean compareBean(Map<String, SystemStatusCompareBean> systems, BasicSystemStatusBean system) {
        // The first sight of a name makes its bean with both statuses at -1; each caller then sets
        // only its own side to 0.
        SystemStatusCompareBean bean = systems.get(system.getSystemName());
        if (bean == null) {
            bean = new SystemStatusCompareBean();
            bean.setSystemName(system.getSystemName());
            bean.setBaseStatus(-1);
            bean.setCompareStatus(-1);
            systems.put(system.getSystemName(), bean);
        }
        return bean;
    }

    @Override
    public void onDestroyView() {
        if (compareButton != null) { // registered only with two reports or more
            getActivity().unregisterReceiver(resultReceiver);
        }
        super.onDestroyView();
    }

    @Override
    public String getFragmentTitle() {
        return getString(R.string.report_item_compare);
    }
}
