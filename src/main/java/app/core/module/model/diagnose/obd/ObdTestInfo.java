/*
 * Serializable record of one OBD inspection, filled through setters and read through getters with
 * no logic between them. Strings start empty and flags start false, so an unset field reads as
 * empty or false rather than null. The two lists are handed out by reference, so a caller adding
 * to getConnErrors or getReadyItems changes this record directly, and the setters store the given
 * list without copying it. hasUnReadyItem and testOk are kept as set; nothing here derives them
 * from the lists, so callers keep them consistent.
 */
package app.core.module.model.diagnose.obd;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** Result of an OBD inspection: vehicle, CAL ID, CVN, communication, fault lamp, readiness and verdict. */
public class ObdTestInfo implements Serializable {

    private String vinCode = "";
    private String plate = "";
    private String mileage = "";
    private String calId = "";
    private String cvn = "";
    private boolean connState;
    private boolean faultLightState;
    private boolean hasUnReadyItem;
    private boolean testOk;
    /**
     * Starts empty rather than null, so a reader can iterate without a null check unless a caller
     * sets null.
     */
    private List<ConnectionError> connErrors = new ArrayList<>();
    private List<ReadyItem> readyItems = new ArrayList<>();

    public String getVinCode() {
        return vinCode;
    }

    public void setVinCode(String vinCode) {
        this.vinCode = vinCode;
    }

    public String getPlate() {
        return plate;
    }

    public void setPlate(String plate) {
        this.plate = plate;
    }

    public String getMileage() {
        return mileage;
    }

    public void setMileage(String mileage) {
        this.mileage = mileage;
    }

    public String getCalId() {
        return calId;
    }

    public void setCalId(String calId) {
        this.calId = calId;
    }

    public String getCvn() {
        return cvn;
    }

    public void setCvn(String cvn) {
        this.cvn = cvn;
    }

    public boolean isConnState() {
        return connState;
    }

    public void setConnState(boolean connState) {
        this.connState = connState;
    }

    public boolean isFaultLightState() {
        return faultLightState;
    }

    public void setFaultLightState(boolean faultLightState) {
        this.faultLightState = faultLightState;
    }

    public boolean isHasUnReadyItem() {
        return hasUnReadyItem;
    }

    public void setHasUnReadyItem(boolean hasUnReadyItem) {
        this.hasUnReadyItem = hasUnReadyItem;
    }

    public boolean isTestOk() {
        return testOk;
    }

    public void setTestOk(boolean testOk) {
        this.testOk = testOk;
    }

    public List<ConnectionError> getConnErrors() {
        return connErrors;
    }

    public void setConnErrors(List<ConnectionError> connErrors) {
        this.connErrors = connErrors;
    }

    public List<ReadyItem> getReadyItems() {
        return readyItems;
    }

    public void setReadyItems(List<ReadyItem> readyItems) {
        this.readyItems = readyItems;
    }
}
