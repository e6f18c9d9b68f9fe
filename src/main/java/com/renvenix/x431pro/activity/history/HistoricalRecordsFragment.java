/*
 * Diagnostic history: the diagnosis runs recorded so far (ReportSaver.queryRuns), newest first,
 * one row each with its vehicle, VIN and time; with none it says so. A tap opens the run's history
 * report (type 4385: the vehicle details and the run's fault codes with their system) on the report
 * screen. Shown by the diagnosis screen in the records mode; the car-icon screens remove it with
 * the VIN entry.
 */
package com.renvenix.x431pro.activity.history;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renvenix.diagnosemodule.bean.BasicFaultCodeBean;
import com.renvenix.diagnosemodule.bean.BasicSystemStatusBean;
import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.ReportShowActivity;
import com.renvenix.x431pro.activity.diagnose.ReportShowFragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.adas.diag.AppConfig;
import app.diag.pro.model.report.info.ReportData;
import core.app.pro.utils.diagnose.ReportSaver;

public class HistoricalRecordsFragment extends Fragment {
    /** The recorded runs, in list order. */
    public List<ReportData> runs = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout content = new LinearLayout(getActivity());
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(16, 16, 16, 16);
        TextView emptyView = new TextView(getActivity());
        emptyView.setText(R.string.diagnostic_history_empty);
        content.addView(emptyView);
        ListView listView = new ListView(getActivity());
        content.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        runs = ReportSaver.queryRuns(getActivity());
        List<String> rows = new ArrayList<>();
        for (ReportData run : runs) {
            rows.add(run.getStrcarType() + "  " + run.getStrCarVin() + "  " + run.getStrTime());
        }
        emptyView.setVisibility(runs.isEmpty() ? View.VISIBLE : View.GONE);
        listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, rows));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openReport(runs.get(position));
            }
        });
        return content;
    }

    /** Opens the history report of a run on the report screen, its PDF named after the record. */
    public void openReport(ReportData run) {
        run.setType(4385);
        run.setHistory_detail_json(historyDetail(run));
        run.setPdfFileName(AppConfig.getDirectory(1) + "/history_" + run.getId() + ".pdf");
        Intent intent = new Intent(getActivity(), ReportShowActivity.class);
        intent.putExtra("common_fragment", ReportShowFragment.class.getName());
        intent.putExtra("reportInfo", run);
        startActivity(intent);
    }

    /** The fault history table of a run as the PDF reads it: code, description, status and system. */
    private String historyDetail(ReportData run) {
        try {
            JSONObject detail = new JSONObject();
            detail.put("isShowSYS", true);
            detail.put("TAB_1", getString(R.string.fault_code));
            detail.put("TAB_2", getString(R.string.tv_fault_value));
            detail.put("TAB_3", getString(R.string.tv_fault_statue));
            detail.put("TAB_4", getString(R.string.tv_fault_system));
            JSONArray data = new JSONArray();
            if (run.getSystemStateBeanList() != null) {
                for (BasicSystemStatusBean system : run.getSystemStateBeanList()) {
                    for (BasicFaultCodeBean code : system.getSystemFaultCodeBean()) {
                        data.put(new JSONObject().put("TAB_1", code.getTitle()).put("TAB_2", code.getContext())
                                .put("TAB_3", code.getStatus()).put("TAB_4", system.getSystemName()));
                    }
                }
            }
            if (data.length() == 0) {
                detail.put("no_dtc_data", true);
            } else {
                detail.put("data", data);
            }
            return detail.toString();
        } catch (JSONException e) {
            return "";
        }
    }
}
