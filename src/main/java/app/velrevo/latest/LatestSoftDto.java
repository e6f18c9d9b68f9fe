/*
 * One entry of the public software list (public-soft mode): package name and description, the
 * latest version (without "V") and its detail id, dates, language, size (text) and explanation.
 */
package app.velrevo.latest;

public class LatestSoftDto {
    private String softId;
    private String softName;
    private String softNameDesc;
    private String versionNo;
    private String versionDetailId;
    private String softUpdateTime;
    private String serverCurrentTime;
    private String lanId;
    private String fileSize;
    private String softExplain;

    public String getSoftId() {
        return softId;
    }

    public String getSoftName() {
        return softName;
    }

    public String getSoftNameDesc() {
        return softNameDesc;
    }

    public String getVersionNo() {
        return versionNo;
    }

    public String getVersionDetailId() {
        return versionDetailId;
    }

    public String getSoftUpdateTime() {
        return softUpdateTime;
    }

    public String getServerCurrentTime() {
        return serverCurrentTime;
    }

    public String getLanId() {
        return lanId;
    }

    public String getFileSize() {
        return fileSize;
    }

    public String getSoftExplain() {
        return softExplain;
    }
}
