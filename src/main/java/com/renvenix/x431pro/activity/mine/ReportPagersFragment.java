/*
 * The user's saved reports (hosted by ReportsActivityForRed, ReportActivity and the personal
 * centre): the reports saved with their details (ReportSaver) and the other PDF files of the
 * report folder, newest first. A tap opens the report in ReportShowActivity, Delete removes its
 * file and its row after a question, and the compare button opens the choice of the reports to
 * compare before and after repair.
 */
package com.renvenix.x431pro.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.BaseFragment;
import com.renvenix.x431pro.activity.ReportShowActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.adas.diag.AppConfig;
import app.core.pro.widget.dialog.ActionDialog;
import app.diag.pro.model.report.info.ReportData;
import app.launch.pro.utils.file.AdasFileIo;
import core.app.pro.utils.diagnose.ReportSaver;

/**
 * Builds a page with an empty-state text, a list and a compare button. The list is filled in
 * refresh, which runs on every onResume and after each delete. refresh merges two sources into one
 * insertion-ordered map from file path to label: first the saved report records whose PDF still
 * exists, then the remaining .pdf files of the folder, newest first. reportPaths and the adapter's
 * labels come from the same map, so a list position is also the index of its path in reportPaths.
 * Taps and delete buttons both rely on that index.
 */
public class ReportPagersFragment extends BaseFragment {
    public ListView listView;
    public TextView emptyView;
    /** The report files shown, in list order. */
    public final List<String> reportPaths = new ArrayList<>();

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout content = new LinearLayout(inflater.getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(16, 16, 16, 16);
        emptyView = new TextView(inflater.getContext());
        emptyView.setText(R.string.report_list_empty);
        content.addView(emptyView);
        listView = new ListView(inflater.getContext());
        // A height of 0 with weight 1 lets the list take all the space left between the empty text
        // and the compare button.
        content.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes reportPaths, which refresh keeps in the same order as the
                // adapter rows.
                openReport(reportPaths.get(position));
            }
        });
        Button compare = new Button(inflater.getContext());
        compare.setText(R.string.report_item_compare);
        compare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ReportShowActivity.class);
                // Only the compare flag goes into the intent; no report path is passed.
                intent.putExtra("compare_flag", true);
                startActivity(intent);
            }
        });
        content.addView(compare);
        return content;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rereading on every resume picks up reports saved or deleted while another screen was in
        // front.
        refresh();
    }

    /** Reads the saved reports and the report folder again. */
    public void refresh() {
        // LinkedHashMap keeps insertion order, so the saved records come first in query order and
        // the folder files follow; each path appears at most once.
        Map<String, String> labels = new LinkedHashMap<>();
        for (ReportData report : ReportSaver.query(mContext)) {
            String path = report.getPdfFileName();
            // Records with no path, or whose file is gone, are dropped, so a deleted file leaves
            // no stale row.
            if (!TextUtils.isEmpty(path) && new File(path).isFile()) {
                // The label is the VIN when set, otherwise the file name. The next line appends
                // two spaces and the time string when that string is non-empty.
                String name = TextUtils.isEmpty(report.getStrCarVin()) ? new File(path).getName() : report.getStrCarVin();
                labels.put(path, TextUtils.isEmpty(report.getStrTime()) ? name : name + "  " + report.getStrTime());
            }
        }
        // listFiles returns null when the folder is missing or cannot be listed; in that case the
        // folder step is skipped.
        File[] files = new File(AppConfig.getDirectory(1)).listFiles();
        if (files != null) {
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    // Comparing b with a puts later modification times first.
                    return Long.compare(b.lastModified(), a.lastModified());
                }
            });
            for (File file : files) {
                // Skips folders, non-PDF files and paths already labelled from the saved records,
                // so a saved report is not listed twice.
                if (file.isFile() && file.getName().endsWith(".pdf") && !labels.containsKey(file.getPath())) {
                    labels.put(file.getPath(), file.getName());
                }
            }
        }
        // The list is cleared and refilled in place because the click and delete listeners read
        // this same list.
        reportPaths.clear();
        reportPaths.addAll(labels.keySet());
        // The empty text shows only when neither source produced a path.
        emptyView.setVisibility(reportPaths.isEmpty() ? View.VISIBLE : View.GONE);
        // Each refresh builds a new adapter in place of the old rows. Its label list is copied
        // from the same map as reportPaths, so the two match in order and size.
        listView.setAdapter(new ArrayAdapter<String>(mContext, R.layout.item_report_list, R.id.tv_report_name,
                new ArrayList<>(labels.values())) {
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                // The listener is set on every getView call because recycled rows change position;
                // it looks up the path in reportPaths when clicked.
                row.findViewById(R.id.btn_report_delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteReport(reportPaths.get(position));
                    }
                });
                return row;
            }
        });
    }

    /** Shows the report file in ReportShowActivity. */
    public void openReport(String path) {
        Intent intent = new Intent(getActivity(), ReportShowActivity.class);
        // "filePath" is the argument key that PDFReportFragment reads its path from.
        intent.putExtra("common_fragment", PDFReportFragment.class.getName());
        intent.putExtra("filePath", path);
        startActivity(intent);
    }

    /** Asks first, then deletes the report file and its saved row. */
    public void deleteReport(final String path) {
        // Nothing is deleted unless the dialog is confirmed; all deletion happens in onConfirm.
        new ActionDialog() {
            @Override
            public void onConfirm() {
                // The file is removed before its saved record; refresh then rebuilds the list from
                // both sources.
                AdasFileIo.deleteFile(path);
                ReportSaver.delete(mContext, path);
                refresh();
            }
        }.show(getActivity(), R.string.dialog_title_default, R.string.mine_dialog_content_delreport, true);
    }
}
