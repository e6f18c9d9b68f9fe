/*
 * Device-binding request of the diagnostic library for the VW key adapter: the tablet's device
 * serial, the adapter serial (first 12 characters, the rest is the chip ID), the chip ID and the
 * random code the key server returned.
 */
package com.renvenix.diagnosemodule.bean;

import java.io.Serializable;

public class BasicDeviceBindBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String deviceSN = "";
    private String adpterSN = "";
    private String chipId = "";
    private String randomCode = "";

    public String getDeviceSN() { return deviceSN; }
    public void setDeviceSN(String deviceSN) { this.deviceSN = deviceSN; }

    public String getAdpterSN() { return adpterSN; }
    public void setAdpterSN(String adpterSN) { this.adpterSN = adpterSN; }

    public String getChipId() { return chipId; }
    public void setChipId(String chipId) { this.chipId = chipId; }

    public String getRandomCode() { return randomCode; }
    public void setRandomCode(String randomCode) { this.randomCode = randomCode; }
}
