/*
 * A system function sold on its own within a vehicle software package: its id, name, kind,
 * package and version, and the end of its free use.
 */
package app.velrevo.model;

import java.io.Serializable;

/**
 * Plain serializable bean. Text fields start empty and numbers at zero, so an unset sysFuncId
 * reads 0 and an unset sysFuncType reads 0, outside the listed 1 to 3.
 */
public class SysFuncDto implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Numeric here, while SoftInfo keeps system function ids as one comma-separated string, so
     * matching the two needs a conversion: "12,15" must be split and parsed to 12 and 15 before
     * comparing.
     */
    private long sysFuncId;
    private String sysFuncName = "";
    /** 1, 2 or 3: the kind of system function. */
    private int sysFuncType;
    private String softPackageId = "";
    private String softName = "";
    private String versionNo = "";
    private String versionDetailId = "";
    /**
     * Kept as text; nothing here parses it or compares it with a current time.
     */
    private String freeEndTime = "";
    /**
     * An int here, while SoftInfo and LatestSoftDto keep the language id as a string.
     */
    private int lanId;

    public long getSysFuncId() { return sysFuncId; }
    public void setSysFuncId(long sysFuncId) { this.sysFuncId = sysFuncId; }

    public String getSysFuncName() { return sysFuncName; }
    public void setSysFuncName(String sysFuncName) { this.sysFuncName = sysFuncName; }

    public int getSysFuncType() { return sysFuncType; }
    public void setSysFuncType(int sysFuncType) { this.sysFuncType = sysFuncType; }

    public String getSoftPackageId() { return softPackageId; }
    public void setSoftPackageId(String softPackageId) { this.softPackageId = softPackageId; }

    public String getSoftName() { return softName; }
    public void setSoftName(String softName) { this.softName = softName; }

    public String getVersionNo() { return versionNo; }
    public void setVersionNo(String versionNo) { this.versionNo = versionNo; }

    public String getVersionDetailId() { return versionDetailId; }
    public void setVersionDetailId(String versionDetailId) { this.versionDetailId = versionDetailId; }

    public String getFreeEndTime() { return freeEndTime; }
    public void setFreeEndTime(String freeEndTime) { this.freeEndTime = freeEndTime; }

    public int getLanId() { return lanId; }
    public void setLanId(int lanId) { this.lanId = lanId; }
}
