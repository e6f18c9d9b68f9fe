/*
 * One row of the download list: a software package the user chose on the upgrade screen, what
 * the downloader needs to fetch it (url, cdnUrl, md5, versionDetailId) and its progress and state
 * while it is downloaded and installed. States as DownloadFragment uses them: 0 waiting,
 * 1 downloading, 2 installed, 3 failed, 4 done, 5 install failed, 6 unpacking, 7 no space,
 * 8 checking, 9 installing, 10 stopped, 11 MD5 mismatch.
 */
package app.launch.pro.module.upgrade.model;

public class DownloadItem {
    public String softId;
    public String softPackageId;
    public String softName;
    public String name;
    public String serialNo;
    /** The version offered by the server, the one downloaded. */
    public String version;
    /** The installed version an incremental package applies to. */
    public String oldVersion;
    public String url;
    public String cdnUrl;
    public String fileName;
    public String filePath;
    public long fileSize;
    public String md5;
    public String lang;
    public String languageId;
    /** "1" when the software is paid for. */
    public String isFee;
    /** 1 APK, 2 public/firmware, 3 diagnostic, 4 division package, 5 system files, 6 incremental. */
    public int softType;
    public Integer state = 0;
    public int progress;
    public String sysFuncIds;
    /** Server id of the version; also the id of the download log. */
    public String versionDetailId;
    public String chargeType;
    public String licenseFlag;
    public String systemId;
    public String softCategory;
    public String packageName;

    public String getSoftId() {
        return softId;
    }

    public String getSoftPackageId() {
        return softPackageId;
    }

    public String getSoftName() {
        return softName;
    }

    public String getName() {
        return name;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public String getServerVersion() {
        return version;
    }

    public String getOldVersion() {
        return oldVersion;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getIsFee() {
        return isFee;
    }

    public int getSoftType() {
        return softType;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getSysFuncIds() {
        return sysFuncIds;
    }

    /** Download logs are kept under the version's id. */
    public String getDownloadId() {
        return versionDetailId;
    }

    public String getChargeType() {
        return chargeType;
    }

    public String getLicenseFlag() {
        return licenseFlag;
    }

    public String getSystemId() {
        return systemId;
    }

    public String getSoftCategory() {
        return softCategory;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public String toString() {
        return "DownloadItem{" + softPackageId + " " + version + " " + fileName + " state=" + state
                + " progress=" + progress + "}";
    }
}
