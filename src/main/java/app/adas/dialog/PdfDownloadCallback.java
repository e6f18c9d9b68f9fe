/*
 * Relays download results into PdfViewerDialog's progress panel. On failure it hides only the bar
 * and shows the down_state_3 string, leaving the panel visible. On success it hides the panel and
 * loads the saved file. Progress updates are ignored.
 */
package app.adas.dialog;

import android.view.View;

import com.renvenix.x431.diag.R;

import app.adas.diag.ApkDownloader;

/**
 * PDF文件下载回调
 */
public class PdfDownloadCallback implements ApkDownloader.DownloadListener {

    public final PdfViewerDialog owner;

    @Override
    public void onFailure(String error) {
        owner.progressBar.setVisibility(View.GONE);
        owner.progressText.setText(R.string.down_state_3);
    }

    @Override
    public void onSuccess(String url, String saveFile) {
        owner.progressView.setVisibility(View.GONE);
        owner.loadPdf(saveFile);
    }

    public PdfDownloadCallback(PdfViewerDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onProgress(String url, int percent) {
        // 进度
    }
}
