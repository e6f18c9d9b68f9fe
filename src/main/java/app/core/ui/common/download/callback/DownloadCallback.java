/*
 * Results of the download service for one product serial: onCheckResult after the download check
 * (status 0 passed), onDownloadResult after the download (0 done, -200 not enough storage, other
 * values failed), onStart when the work begins. Subclasses override the steps they react to.
 */
package app.core.ui.common.download.callback;

public abstract class DownloadCallback {
    public void onStart() {
    }

    public void onCheckResult(String serial, int status) {
    }

    public void onDownloadResult(String serial, int status) {
    }
}
