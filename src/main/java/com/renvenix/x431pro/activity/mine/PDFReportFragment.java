/*
 * Shows one PDF document (an upgrade document or a diagnosis report) whose path comes in the
 * arguments under "filePath"; a missing file shows a short notice in its place.
 */
package com.renvenix.x431pro.activity.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;
import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.BaseFragment;

import java.io.File;

public class PDFReportFragment extends BaseFragment {
    public PDFView pdfView;

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle arguments = getBundle();
        String filePath = arguments == null ? null : arguments.getString("filePath");
        File file = filePath == null ? null : new File(filePath);
        if (file == null || !file.isFile()) {
            TextView notice = new TextView(inflater.getContext());
            notice.setText(R.string.pdf_file_missing);
            return notice;
        }
        pdfView = new PDFView(inflater.getContext());
        pdfView.fromFile(file).load();
        return pdfView;
    }

    @Override
    public void onDestroyView() {
        if (pdfView != null) {
            pdfView.recycle();
        }
        super.onDestroyView();
    }
}
