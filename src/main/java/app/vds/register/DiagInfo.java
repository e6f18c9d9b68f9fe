/*
 * Carries seven text fields of device data for authorization, all starting as "" and reached
 * through plain getters and setters with no validation. Instances are what DiagInfoCache keeps in
 * its map by serial number. The map holds references, so changing a field on a cached object
 * changes the cached entry.
 */
package app.vds.register;

import java.io.Serializable;

/** The device data sent to the flash server for authorization. */
public class DiagInfo implements Serializable {

    private String serialCode = "";
    private String dealerCode = "";
    private String appSoftWareVer = "";
    private String lowerComputerVer = "";
    /**
     * Both dates are plain strings: no format is checked or parsed here, so whatever text a caller
     * sets is what gets sent.
     */
    private String hardWarePurDate = "";
    private String registrationDate = "";
    /**
     * Free-form text that starts as "" and is passed on as given.
     */
    private String detail = "";

    public String getSerialCode() {
        return serialCode;
    }

    public void setSerialCode(String serialCode) {
        this.serialCode = serialCode;
    }

    public String getDealerCode() {
        return dealerCode;
    }

    public void setDealerCode(String dealerCode) {
        this.dealerCode = dealerCode;
    }

    public String getAppSoftWareVer() {
        return appSoftWareVer;
    }

    public void setAppSoftWareVer(String appSoftWareVer) {
        this.appSoftWareVer = appSoftWareVer;
    }

    public String getLowerComputerVer() {
        return lowerComputerVer;
    }

    public void setLowerComputerVer(String lowerComputerVer) {
        this.lowerComputerVer = lowerComputerVer;
    }

    public String getHardWarePurDate() {
        return hardWarePurDate;
    }

    public void setHardWarePurDate(String hardWarePurDate) {
        this.hardWarePurDate = hardWarePurDate;
    }

    public String getRegistrationDate() {
        return registrationDate;
    }

    public void setRegistrationDate(String registrationDate) {
        this.registrationDate = registrationDate;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }
}
