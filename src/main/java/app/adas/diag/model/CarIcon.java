/*
 * One vehicle software entry (car icon) of a serial number: the package id, names, area,
 * installed folder and flags that the icon lists show. Stored in the CAR_ICON table by CarIconDao.
 */
package app.adas.diag.model;

import android.content.Context;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CarIcon implements Serializable {
    public Long id;
    public String softPackageId = "";
    public String name = "";
    public String chineseName = "";
    public String aliasName = "";
    public String serialNo = "";
    public String areaId = "";
    public String softPath = "";
    public String icon = "";
    public String languagelist = "";
    public boolean isDownload;
    public String carType = "";
    public Integer topFlag;
    public Integer hideFlag;
    public int sort;
    /** Heavy-duty vehicle type (the soft list's diagVehicleType): CLA_TRUCK, CLA_PASSENGERCAR, CLA_MECHANICS. */
    public String category = "";
    /** BMS batch type: PASSENGER_CAR, COMMERCIAL_VEHICLE, BATTERY_BOX. */
    public String batchType = "";
    /** Place in the commonly-used list, from 1; 0 when the entry is not in that list. */
    public int commonlyUsedOrder;
    public String regionCode = "";
    public boolean hasRegion;
    public boolean noLearn;

    // State of the screen, not stored.
    public boolean checked;
    public boolean disabled;
    public List<String> versionList = new ArrayList<>();

    public CarIcon() {
    }

    public CarIcon(String serialNo, String softPackageId, String name) {
        this.serialNo = serialNo;
        this.softPackageId = softPackageId;
        this.name = name;
    }

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }

    public String getSoftPackageId() { return softPackageId; }
    public void setSoftPackageId(String softPackageId) { this.softPackageId = softPackageId; }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    public String getChineseName() { return chineseName; }
    public void setChineseName(String chineseName) { this.chineseName = chineseName; }

    /** Alias shown instead of the name where the edition asks for it; the name when none is set. */
    public String getAliasName() { return TextUtils.isEmpty(aliasName) ? getName() : aliasName; }
    public void setAliasName(String aliasName) { this.aliasName = aliasName; }

    public String getSerialNo() { return serialNo; }
    public void setSerialNo(String serialNo) { this.serialNo = serialNo; }

    public String getAreaId() { return areaId; }
    public void setAreaId(String areaId) { this.areaId = areaId; }

    /** Installed software folder of this entry. */
    public String getPath() { return softPath; }
    public void setPath(String path) { this.softPath = path; }

    public String getIcon() { return icon; }
    public void setIcon(String icon) { this.icon = icon; }
    public void setIconUrl(String iconUrl) { setIcon(iconUrl); }

    public String getLanguagelist() { return languagelist; }
    public void setLanguagelist(String languagelist) { this.languagelist = languagelist; }

    public boolean isDownloaded() { return isDownload; }
    public void setDownloaded(boolean downloaded) { this.isDownload = downloaded; }

    public String getCarType() { return carType; }
    public void setCarType(String carType) { this.carType = carType; }
    /** The type: EOBD, Demo, HEAVYDUTY, ... (the car type column). */
    public String getType() { return carType == null ? "" : carType; }

    public Integer getTopFlag() { return topFlag; }
    public void setTopFlag(Integer topFlag) { this.topFlag = topFlag; }
    /** Pins the entry at the top of its list. */
    public void setFixed(boolean fixed) { this.topFlag = fixed ? 1 : 0; }

    public Integer getHideFlag() { return hideFlag; }
    public void setHideFlag(Integer hideFlag) { this.hideFlag = hideFlag; }

    public int getSort() { return sort; }
    public void setSort(int sort) { this.sort = sort; }

    public boolean isChecked() { return checked; }
    public void setChecked(boolean checked) { this.checked = checked; }

    public void setEnabled(boolean enabled) { this.disabled = !enabled; }
    public boolean isEnabled() { return !disabled; }

    /** True when the software has no learning content (shown with its own tile background). */
    public boolean isNoLearn() { return noLearn; }
    public void setNoLearn(boolean noLearn) { this.noLearn = noLearn; }

    /**
     * Fills chineseName when empty: from a string resource "car_name_<id>" if the app has one,
     * otherwise from the plain name.
     */
    public void loadName(Context context) {
        if (!TextUtils.isEmpty(chineseName)) {
            return;
        }
        String id = softPackageId == null ? "" : softPackageId.toLowerCase(Locale.ENGLISH).replace(" ", "_");
        int res = context == null ? 0
                : context.getResources().getIdentifier("car_name_" + id, "string", context.getPackageName());
        chineseName = res != 0 ? context.getString(res) : getName();
    }

    /** Name in the display language: chineseName for Chinese, the name otherwise. */
    public String getLocalName(Context context) {
        if ("zh".equalsIgnoreCase(Locale.getDefault().getLanguage())) {
            if (context == null && TextUtils.isEmpty(chineseName)) {
                return getName();
            }
            loadName(context);
            return chineseName;
        }
        return getName();
    }

    /** Name in the display language, taken from the default locale. */
    public String getLocalName() {
        return getLocalName(null);
    }

    public String getDisplayName() { return getLocalName(); }
    public String getLocalizedName() { return getLocalName(); }
    public String getCarName() { return getLocalName(); }
    public String getSoftName() { return getLocalName(); }
    public void setLocalName(String localName) { this.chineseName = localName; }
    public void setDisplayName(String displayName) { setLocalName(displayName); }
    public void setTitle(String title) { setLocalName(title); }
    public void setShortName(String shortName) { setAliasName(shortName); }

    /** English name: the plain name, which is stored in English. */
    public String getNameEn() { return getName(); }
    public String getEnglishName() { return getName(); }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CarIcon)) return false;
        CarIcon other = (CarIcon) o;
        return TextUtils.equals(serialNo, other.serialNo) && TextUtils.equals(softPackageId, other.softPackageId);
    }

    @Override
    public int hashCode() {
        return (serialNo == null ? 0 : serialNo.hashCode()) * 31 + (softPackageId == null ? 0 : softPackageId.hashCode());
    }

    @Override
    public String toString() {
        return softPackageId;
    }

    /** Set on the first entry of a page's list while the select-all button is on. */
    public boolean allSelected;
}
