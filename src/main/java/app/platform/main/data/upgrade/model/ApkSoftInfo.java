/*
 * The newest app version published on the server (stored as JSON in setting apk_soft_info).
 */
package app.platform.main.data.upgrade.model;

public class ApkSoftInfo {
    private String versionNo;
    private String downloadUrl;

    public String getVersionNo() {
        return versionNo;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
