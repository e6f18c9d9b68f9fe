/*
 * An online calculation the diagnostic library asks for: software id, calculation type and the
 * input data (hex).
 */
package com.renvenix.diagnosemodule.bean;

import java.io.Serializable;

public class BasicOnlineArithBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String softID = "";
    private int ariType;
    private String hexData = "";

    public String getSoftID() { return softID; }
    public void setSoftID(String softID) { this.softID = softID; }

    public int getAriType() { return ariType; }
    public void setAriType(int ariType) { this.ariType = ariType; }

    public String getHexData() { return hexData; }
    public void setHexData(String hexData) { this.hexData = hexData; }
}
