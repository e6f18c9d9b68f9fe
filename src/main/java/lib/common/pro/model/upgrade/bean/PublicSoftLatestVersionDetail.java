/*
 * Latest version of one public tool package (answer of getToolDownloadInfo): version detail id,
 * package id and name, version (without "V"), language, size and remark.
 */
package lib.common.pro.model.upgrade.bean;

public class PublicSoftLatestVersionDetail {
    private long pubVersionDetailId;
    private String softPackageID;
    private String softName;
    private String versionNo;
    private String lanId;
    private long fileSize;
    private String remark;

    public long getPubVersionDetailId() {
        return pubVersionDetailId;
    }

    public String getSoftPackageID() {
        return softPackageID;
    }

    public String getSoftName() {
        return softName;
    }

    public String getVersionNo() {
        return versionNo;
    }

    public String getLanId() {
        return lanId;
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getRemark() {
        return remark;
    }
}
