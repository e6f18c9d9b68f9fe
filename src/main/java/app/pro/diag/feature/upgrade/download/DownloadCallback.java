/*
 * Progress of one diagnostic software download: start, progress in percent, finish (softId 0 when
 * the software is in place), cancel, and error (errorCode -200 when storage ran out).
 */
package app.pro.diag.feature.upgrade.download;

public interface DownloadCallback {
    void onStart();

    void onProgress(String softName, int progress);

    void onFinish(String softName, int softId);

    void onCancel(String softName);

    void onError(String softName, int errorCode);
}
