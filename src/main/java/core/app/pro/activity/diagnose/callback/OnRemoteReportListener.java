/*
 * Hears that the report of a remote diagnosis was uploaded: sends its address to the remote
 * partner (empty when the upload failed).
 */
package core.app.pro.activity.diagnose.callback;

public interface OnRemoteReportListener {
    void sendRemoteReportMessage(String url);
}
