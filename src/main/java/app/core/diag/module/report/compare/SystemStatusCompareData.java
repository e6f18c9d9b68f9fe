/*
 * Serializable result of one comparison: the repair type of the base stage and of the compared
 * stage, plus one SystemStatusCompareBean per system row. Accessors store and return values as
 * given, with no checks or copies.
 */
package app.core.diag.module.report.compare;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** The system status comparison of two repair stages. */
public class SystemStatusCompareData implements Serializable {

    private int baseRepairType;
    private int compareRepairType;
    /**
     * Starts as an empty list, so a new result has no rows; the getter returns this same list, so
     * callers can add rows to it directly.
     */
    private ArrayList<SystemStatusCompareBean> systemStatusCompareBeanList = new ArrayList<>();

    public int getBaseRepairType() {
        return baseRepairType;
    }

    public void setBaseRepairType(int baseRepairType) {
        this.baseRepairType = baseRepairType;
    }

    public int getCompareRepairType() {
        return compareRepairType;
    }

    public void setCompareRepairType(int compareRepairType) {
        this.compareRepairType = compareRepairType;
    }

    public ArrayList<SystemStatusCompareBean> getSystemStatusCompareBeanList() {
        return systemStatusCompareBeanList;
    }

    public void setSystemStatusCompareBeanList(ArrayList<SystemStatusCompareBean> systemStatusCompareBeanList) {
        this.systemStatusCompareBeanList = systemStatusCompareBeanList;
    }
}
