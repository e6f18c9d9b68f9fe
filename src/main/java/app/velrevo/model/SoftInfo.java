/*
 * One software package offered for download or upgrade: ids, name, versions (server and
 * installed), sizes and addresses, kind, purchase and free-period state, and its divisions,
 * system functions and incremental packages.
 */
package app.velrevo.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Plain bean. Setters store their argument as given and getters return the stored value. Text
 * fields start as "" and lists as empty, so a fresh instance yields no nulls until a setter passes
 * one.
 */
public class SoftInfo implements Serializable, Cloneable {
    /**
     * Fixed, so serialized instances still load after compatible field changes, under Java
     * serialization rules.
     */
    private static final long serialVersionUID = 1L;

    private String softId = "";
    private String softName = "";
    /**
     * Spelled with a capital ID here, while CarDivisionSoft and SysFuncDto name it softPackageId.
     */
    private String softPackageID = "";
    private String versionNo = "";
    /**
     * Detail id of the full package's version; increVerisonDetailId holds the one of the
     * incremental package.
     */
    private String versionDetailId = "";
    /** Newest version installed on the tablet; "" when none. */
    private String maxOldVersion = "";
    private String latestVersion = "";
    /** Size of the full package in bytes. */
    private long fileSize;
    /** Size of the incremental package in bytes. */
    private long increSoftFileSize;
    /** Version detail id of the incremental package. */
    private String increVerisonDetailId = "";
    /** An incremental package fits the installed version. */
    private boolean hasCorrectIncreSoft;
    private String softExplain = "";
    private String remarks = "";
    private String url = "";
    private String cdnAllURL = "";
    /** CDN address kept while an incremental package is chosen. */
    private String cdnAllURLTMP = "";
    /**
     * Checksum text of the full package; each IncrementInfo carries its own md5 for its
     * incremental package.
     */
    private String md5 = "";
    /** Language id of the package. */
    private String lanId = "";
    /** Kind of download: 1 diagnosis, 2 firmware, 3 reference, 4 sub-package, 5 system, 6 incremental. */
    private int type;
    /** The package must be upgraded. */
    private boolean must;
    /**
     * Only this package's selection flag; setting it does not touch the checked flags of the
     * divisions in carDivisionSoftDtoList.
     */
    private boolean checked;
    /** The free upgrade period has ended. */
    private boolean expired;
    /** The free upgrade period ends soon. */
    private boolean isExpiring;
    /** Purchase state code the server reports. */
    private String isBuy = "";
    /**
     * Price, currency id and order number stay text as received; nothing here parses the price or
     * pairs it with the currency.
     */
    private String price = "";
    private String currencyId = "";
    private String orderSn = "";
    /** "2" for a package installed by reference to another. */
    private String refType = "";
    /** Comma-separated ids of the system functions this package unlocks. */
    private String sysFuncId = "";
    /**
     * Stored text only. expired and isExpiring are separate flags set through their setters and
     * are not computed from this value or serverCurrentTime.
     */
    private String freeUseEndTime = "";
    private String serverCurrentTime = "";
    private String softUpdateTime = "";
    private String softApplicableArea = "";
    private String diagVehicleType = "";
    /**
     * universalTool and velreVo are independent flags; nothing here makes one exclude the other.
     */
    private boolean universalTool;
    /** Sold per function (pay-per-use package). */
    private boolean velreVo;

    /**
     * Each accessor pair below only reads or writes its field, with no checks or conversion; a
     * null passed to a setter is kept and returned later.
     */
    public String getSoftId() { return softId; }
    public void setSoftId(String softId) { this.softId = softId; }

    public String getSoftName() { return softName; }
    public void setSoftName(String softName) { this.softName = softName; }

    public String getSoftPackageID() { return softPackageID; }
    public void setSoftPackageID(String softPackageID) { this.softPackageID = softPackageID; }

    public String getVersionNo() { return versionNo; }
    public void setVersionNo(String versionNo) { this.versionNo = versionNo; }

    public String getVersionDetailId() { return versionDetailId; }
    public void setVersionDetailId(String versionDetailId) { this.versionDetailId = versionDetailId; }

    public String getMaxOldVersion() { return maxOldVersion; }
    public void setMaxOldVersion(String maxOldVersion) { this.maxOldVersion = maxOldVersion; }

    public String getLatestVersion() { return latestVersion; }
    public void setLatestVersion(String latestVersion) { this.latestVersion = latestVersion; }

    public long getFileSize() { return fileSize; }
    public void setFileSize(long fileSize) { this.fileSize = fileSize; }

    /**
     * Separate from fileSize; neither getter switches to the other size when hasCorrectIncreSoft
     * is set.
     */
    public long getIncreSoftFileSize() { return increSoftFileSize; }
    public void setIncreSoftFileSize(long increSoftFileSize) { this.increSoftFileSize = increSoftFileSize; }

    public String getIncreVerisonDetailId() { return increVerisonDetailId; }
    public void setIncreVerisonDetailId(String increVerisonDetailId) { this.increVerisonDetailId = increVerisonDetailId; }

    public boolean isHasCorrectIncreSoft() { return hasCorrectIncreSoft; }
    public void setHasCorrectIncreSoft(boolean hasCorrectIncreSoft) { this.hasCorrectIncreSoft = hasCorrectIncreSoft; }

    public String getSoftExplain() { return softExplain; }
    public void setSoftExplain(String softExplain) { this.softExplain = softExplain; }

    public String getRemarks() { return remarks; }
    public void setRemarks(String remarks) { this.remarks = remarks; }

    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }

    public String getCdnAllURL() { return cdnAllURL; }
    public void setCdnAllURL(String cdnAllURL) { this.cdnAllURL = cdnAllURL; }

    /**
     * No code here moves cdnAllURL into cdnAllURLTMP or back; the two setters are independent.
     */
    public String getCdnAllURLTMP() { return cdnAllURLTMP; }
    public void setCdnAllURLTMP(String cdnAllURLTMP) { this.cdnAllURLTMP = cdnAllURLTMP; }

    public String getMd5() { return md5; }
    public void setMd5(String md5) { this.md5 = md5; }

    public String getLanId() { return lanId; }
    public void setLanId(String lanId) { this.lanId = lanId; }

    /**
     * Any int is stored; values outside the listed 1 to 6 are not rejected.
     */
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }

    public boolean isMust() { return must; }
    public void setMust(boolean must) { this.must = must; }

    public boolean isChecked() { return checked; }
    public void setChecked(boolean checked) { this.checked = checked; }

    /**
     * Named get rather than is, unlike the other boolean getters; JavaBeans introspection still
     * reads it as the property expired.
     */
    public boolean getExpired() { return expired; }
    public void setExpired(boolean expired) { this.expired = expired; }

    public boolean isExpiring() { return isExpiring; }
    /**
     * The setter follows the field name isExpiring, so it is setIsExpiring while the getter is
     * isExpiring.
     */
    public void setIsExpiring(boolean isExpiring) { this.isExpiring = isExpiring; }

    public String getIsBuy() { return isBuy; }
    public void setIsBuy(String isBuy) { this.isBuy = isBuy; }

    public String getPrice() { return price; }
    public void setPrice(String price) { this.price = price; }

    public String getCurrencyId() { return currencyId; }
    public void setCurrencyId(String currencyId) { this.currencyId = currencyId; }

    public String getOrderSn() { return orderSn; }
    public void setOrderSn(String orderSn) { this.orderSn = orderSn; }

    public String getRefType() { return refType; }
    public void setRefType(String refType) { this.refType = refType; }

    /**
     * Returns the raw comma-separated text, for example "12,15"; nothing here splits it, and
     * dsSysFuncVnDetailDTOS is not filled from it.
     */
    public String getSysFuncId() { return sysFuncId; }
    public void setSysFuncId(String sysFuncId) { this.sysFuncId = sysFuncId; }

    public String getFreeUseEndTime() { return freeUseEndTime; }
    public void setFreeUseEndTime(String freeUseEndTime) { this.freeUseEndTime = freeUseEndTime; }

    public String getServerCurrentTime() { return serverCurrentTime; }
    public void setServerCurrentTime(String serverCurrentTime) { this.serverCurrentTime = serverCurrentTime; }

    public String getSoftUpdateTime() { return softUpdateTime; }
    public void setSoftUpdateTime(String softUpdateTime) { this.softUpdateTime = softUpdateTime; }

    public String getSoftApplicableArea() { return softApplicableArea; }
    public void setSoftApplicableArea(String softApplicableArea) { this.softApplicableArea = softApplicableArea; }

    public String getDiagVehicleType() { return diagVehicleType; }
    public void setDiagVehicleType(String diagVehicleType) { this.diagVehicleType = diagVehicleType; }

    public boolean isUniversalTool() { return universalTool; }
    public void setUniversalTool(boolean universalTool) { this.universalTool = universalTool; }

    public boolean isVelreVo() { return velreVo; }
    public void setVelreVo(boolean velreVo) { this.velreVo = velreVo; }
    /**
     * The three lists start empty, never null on a fresh instance; setters may store null, which
     * isHaveDivisions and clone both allow for.
     */
    private List<CarDivisionSoft> carDivisionSoftDtoList = new ArrayList<>();
    private List<SysFuncDto> dsSysFuncVnDetailDTOS = new ArrayList<>();
    private List<IncrementInfo> incrementList = new ArrayList<>();

    /**
     * Returns the stored list itself, so adding or removing entries through it changes this
     * package's divisions.
     */
    public List<CarDivisionSoft> getCarDivisionSoftDtoList() { return carDivisionSoftDtoList; }
    /**
     * Passing null or an empty list makes isHaveDivisions false; a list with one division makes it
     * true.
     */
    public void setCarDivisionSoftDtoList(List<CarDivisionSoft> list) { this.carDivisionSoftDtoList = list; }

    /** The package is split into divisions the user picks one by one. */
    public boolean isHaveDivisions() { return carDivisionSoftDtoList != null && !carDivisionSoftDtoList.isEmpty(); }

    /**
     * Returns the stored list itself; changes made through it show in this object.
     */
    public List<SysFuncDto> getDsSysFuncVnDetailDTOS() { return dsSysFuncVnDetailDTOS; }
    public void setDsSysFuncVnDetailDTOS(List<SysFuncDto> list) { this.dsSysFuncVnDetailDTOS = list; }

    /**
     * Returns the stored list itself; changes made through it show in this object.
     */
    public List<IncrementInfo> getIncrementList() { return incrementList; }
    public void setIncrementList(List<IncrementInfo> list) { this.incrementList = list; }

    /** A copy with its own lists. */
    @Override
    public SoftInfo clone() {
        try {
            // super.clone copies every field as it stands, so without the next lines the copy
            // would share the same three list objects.
            SoftInfo copy = (SoftInfo) super.clone();
            // Each list is copied into a new ArrayList, so adding or removing entries in the copy
            // leaves this object's lists unchanged. The CarDivisionSoft, SysFuncDto and
            // IncrementInfo entries are still shared, so changing a division's checked flag shows
            // in both. A null list stays null.
            copy.carDivisionSoftDtoList = carDivisionSoftDtoList == null ? null : new ArrayList<>(carDivisionSoftDtoList);
            copy.dsSysFuncVnDetailDTOS = dsSysFuncVnDetailDTOS == null ? null : new ArrayList<>(dsSysFuncVnDetailDTOS);
            copy.incrementList = incrementList == null ? null : new ArrayList<>(incrementList);
            return copy;
        } catch (CloneNotSupportedException e) {
            // Cannot be reached while the class implements Cloneable; wrapping the exception keeps
            // clone free of a checked exception for callers.
            throw new AssertionError(e);
        }
    }
}
