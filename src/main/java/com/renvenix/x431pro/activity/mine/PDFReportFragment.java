/*
 * Shows one PDF document (an upgrade document or a diagnosis report) whose path comes in the
 * arguments under "filePath"; an http address is downloaded into the pdf cache first (and read
 * from there afterwards). A missing file shows a short notice in its place.
 */
package com.renvenix.x431pro.activity.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;
import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.BaseFragment;

import java.io.File;

import app.adas.diag.ApkDownloader;
import app.util.CommonUtils;

/**
 * Builds a bare FrameLayout page and fills it with either a PDFView or a one-line text notice,
 * swapping between them through show and notice, which both clear the page first. A web address is
 * cached under a name made from its hash code, so opening the same address again reads the cached
 * file without downloading. The viewDestroyed flag is set in onDestroyView and stops a download
 * that finishes after the view is gone from building a viewer. onDestroyView also recycles the
 * viewer held in pdfView.
 */
public class PDFReportFragment extends BaseFragment {
    public PDFView pdfView;
    public FrameLayout page;
    private boolean viewDestroyed;

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle arguments = getBundle();
        // A missing bundle and a missing key both give a null path, which show turns into the
        // missing-file notice.
        String filePath = arguments == null ? null : arguments.getString("filePath");
        page = new FrameLayout(inflater.getContext());
        // Reset on each view creation because the same fragment instance can build its view again
        // after onDestroyView has set the flag.
        viewDestroyed = false;
        // Only a path starting with "http" (which also matches "https") goes through the cache;
        // anything else is read as a local file path.
        if (filePath != null && filePath.startsWith("http")) {
            // The cache name is the address's hashCode plus ".pdf"; for example, an address
            // hashing to -123 is stored as "-123.pdf" in the "pdf" cache subfolder.
            final File cached = new File(CommonUtils.getCacheSubDir(inflater.getContext(), "pdf"), filePath.hashCode() + ".pdf");
            if (cached.isFile()) {
                show(cached);
            } else {
                // The loading notice stays on the page until the download calls back.
                notice(R.string.string_loading);
                new ApkDownloader().download(filePath, cached.getPath(), new ApkDownloader.DownloadListener() {
                    @Override
                    public void onProgress(String url, int percent) {
                    }

                    @Override
                    public void onSuccess(String url, String saveFile) {
                        // Skips building a viewer once onDestroyView has run, since the page is no
                        // longer shown.
                        if (!viewDestroyed) {
                            show(cached);
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        // On failure the missing-file notice replaces the loading text.
                        notice(R.string.pdf_file_missing);
                    }
                });
            }
        } else {
            show(filePath == null ? null : new File(filePath));
        }
        return page;
    }

    private void show(File file) {
        // Covers both a null path and a path that does not exist or names a folder.
        if (file == null || !file.isFile()) {
            notice(R.string.pdf_file_missing);
            return;
        }
        // Clearing first drops the loading notice or an earlier viewer, so the page holds one
        // child.
        page.removeAllViews();
        pdfView = new PDFView(page.getContext());
        page.addView(pdfView);
        pdfView.fromFile(file).load();
    }

    private void notice(int text) {
        page.removeAllViews();
        TextView notice = new TextView(page.getContext());
        notice.setText(text);
        page.addView(notice);
    }

    @Override
    public void onDestroyView() {
        viewDestroyed = true;
        if (pdfView != null) {
            // Frees the viewer's resources when the view goes; only the most recently built viewer
            // is held in pdfView.
            pdfView.recycle();
        }
        super.onDestroyView();
    }
}
