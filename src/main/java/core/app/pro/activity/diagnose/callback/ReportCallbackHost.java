/*
 * The diagnosis host of the report screen: it passes report upload results (and, in a remote
 * diagnosis, the remote report's upload) to the listeners the report screen sets.
 */
package core.app.pro.activity.diagnose.callback;

public interface ReportCallbackHost {
    void setReportUploadListener(OnReportUploadListener listener);

    void setRemoteReportListener(OnRemoteReportListener listener);
}
