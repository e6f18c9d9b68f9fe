/*
 * One division of a vehicle software package (a part the user can upgrade on its own).
 */
package app.velrevo.model;

import java.io.Serializable;

public class CarDivisionSoft implements Serializable {
    private static final long serialVersionUID = 1L;

    /** Name of the division. */
    private String spfNameDesc = "";
    /** Description of the division. */
    private String spfDesc = "";
    /** Server version of the division. */
    private String vNum = "";
    /** Installed version; "" when none. */
    private String maxOldVersion = "";
    private boolean must;
    private boolean checked;

    public String getSpfNameDesc() { return spfNameDesc; }
    public void setSpfNameDesc(String spfNameDesc) { this.spfNameDesc = spfNameDesc; }

    public String getSpfDesc() { return spfDesc; }
    public void setSpfDesc(String spfDesc) { this.spfDesc = spfDesc; }

    public String getvNum() { return vNum; }
    public void setvNum(String vNum) { this.vNum = vNum; }

    public String getMaxOldVersion() { return maxOldVersion; }
    public void setMaxOldVersion(String maxOldVersion) { this.maxOldVersion = maxOldVersion; }

    public boolean isMust() { return must; }
    public void setMust(boolean must) { this.must = must; }

    public boolean isChecked() { return checked; }
    public void setChecked(boolean checked) { this.checked = checked; }

    /** Software type of the sub-package (4, a division package) and its download address. */
    private int type;
    private String url;

    public int getType() { return type; }
    public void setType(int type) { this.type = type; }

    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }

    /** The package the division belongs to, the division's own package id, its download id and size. */
    private String softPackageId;
    private String spfName;
    private String spfId;
    private long fileSize;

    public String getSoftPackageId() { return softPackageId; }

    public String getSpfName() { return spfName; }

    public String getSpfId() { return spfId; }

    public long getFileSize() { return fileSize; }
}
