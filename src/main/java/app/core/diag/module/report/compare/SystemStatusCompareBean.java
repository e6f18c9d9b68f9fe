/*
 * Serializable holder of one system's row in a stage-to-stage comparison: a name, an ADAS flag,
 * and a status and fault-code list for each stage. Setters store values as given without checks,
 * and the list getters return the stored lists themselves, so changing a returned list changes the
 * bean.
 */
package app.core.diag.module.report.compare;

import com.renvenix.diagnosemodule.bean.BasicFaultCodeBean;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** One system compared between two repair stages: statuses (-1 = not equipped) and fault codes of each. */
public class SystemStatusCompareBean implements Serializable {

    /**
     * Starts as "" so the name is non-null until a caller sets null.
     */
    private String systemName = "";
    private boolean adasSystem;
    /**
     * Both statuses start at 0, not -1, so a bean never given a status does not read as not
     * equipped.
     */
    private int baseStatus;
    private int compareStatus;
    /**
     * Both lists start empty, so readers can iterate them without a null check; the setters keep
     * the caller's list rather than a copy.
     */
    private ArrayList<BasicFaultCodeBean> baseFaultCodeList = new ArrayList<>();
    private ArrayList<BasicFaultCodeBean> compareFaultCodeList = new ArrayList<>();

    public String getSystemName() {
        return systemName;
    }

    public void setSystemName(String systemName) {
        this.systemName = systemName;
    }

    public boolean isAdasSystem() {
        return adasSystem;
    }

    public void setAdasSystem(boolean adasSystem) {
        this.adasSystem = adasSystem;
    }

    public int getBaseStatus() {
        return baseStatus;
    }

    public void setBaseStatus(int baseStatus) {
        this.baseStatus = baseStatus;
    }

    public int getCompareStatus() {
        return compareStatus;
    }

    public void setCompareStatus(int compareStatus) {
        this.compareStatus = compareStatus;
    }

    public ArrayList<BasicFaultCodeBean> getBaseFaultCodeList() {
        return baseFaultCodeList;
    }

    public void setBaseFaultCodeList(ArrayList<BasicFaultCodeBean> baseFaultCodeList) {
        this.baseFaultCodeList = baseFaultCodeList;
    }

    public ArrayList<BasicFaultCodeBean> getCompareFaultCodeList() {
        return compareFaultCodeList;
    }

    public void setCompareFaultCodeList(ArrayList<BasicFaultCodeBean> compareFaultCodeList) {
        this.compareFaultCodeList = compareFaultCodeList;
    }
}
