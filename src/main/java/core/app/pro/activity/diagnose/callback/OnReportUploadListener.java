/*
 * Hears the cloud address of an uploaded report (empty when the upload failed).
 */
package core.app.pro.activity.diagnose.callback;

public interface OnReportUploadListener {
    void onUploadUrl(String url);
}
