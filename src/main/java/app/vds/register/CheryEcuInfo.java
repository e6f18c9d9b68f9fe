/*
 * Describes one ECU upgrade task as a plain bean: the current and target application and
 * calibration versions, the part number, task code, force flag, numeric state and remarks. Fields
 * are only stored and returned. No method here compares versions or reads meaning into the state
 * or upgrade type.
 */
package app.vds.register;

import java.io.Serializable;

/** One ECU upgrade task of the flash server: versions, type (0 = factory), state and remarks. */
public class CheryEcuInfo implements Serializable {

    /**
     * The text fields start as "", so an unfilled task reports empty strings, not null.
     */
    private String ecu = "";
    private String partNumber = "";
    /**
     * Current and target versions are kept as separate strings, and nothing here compares them to
     * decide whether an upgrade is needed.
     */
    private String currentAppVer = "";
    private String currentCalVer = "";
    private String updateAppVer = "";
    private String updateCalVer = "";
    /**
     * A primitive int defaults to 0, so a task whose type was never set reads as 0, the factory
     * value.
     */
    private int upgradeType;
    private String taskCode = "";
    /**
     * Defaults to false until a caller sets it.
     */
    private boolean forceUpdate;
    /**
     * Starts at 0. Its values carry no meaning inside this class.
     */
    private int state;
    private String remarks = "";

    public String getEcu() {
        return ecu;
    }

    public void setEcu(String ecu) {
        this.ecu = ecu;
    }

    public String getPartNumber() {
        return partNumber;
    }

    public void setPartNumber(String partNumber) {
        this.partNumber = partNumber;
    }

    public String getCurrentAppVer() {
        return currentAppVer;
    }

    public void setCurrentAppVer(String currentAppVer) {
        this.currentAppVer = currentAppVer;
    }

    public String getCurrentCalVer() {
        return currentCalVer;
    }

    public void setCurrentCalVer(String currentCalVer) {
        this.currentCalVer = currentCalVer;
    }

    public String getUpdateAppVer() {
        return updateAppVer;
    }

    public void setUpdateAppVer(String updateAppVer) {
        this.updateAppVer = updateAppVer;
    }

    public String getUpdateCalVer() {
        return updateCalVer;
    }

    public void setUpdateCalVer(String updateCalVer) {
        this.updateCalVer = updateCalVer;
    }

    public int getUpgradeType() {
        return upgradeType;
    }

    public void setUpgradeType(int upgradeType) {
        this.upgradeType = upgradeType;
    }

    public String getTaskCode() {
        return taskCode;
    }

    public void setTaskCode(String taskCode) {
        this.taskCode = taskCode;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
}
