/*
 * One vehicle system of a diagnosis report: its name and ids, the fault codes found in it,
 * and the codes still to be looked up online.
 */
package com.renvenix.diagnosemodule.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class BasicSystemStatusBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String systemName = "";
    private String systemID = "";
    private String systemUUID = "";
    private boolean adasSystem;
    private ArrayList<BasicFaultCodeBean> systemFaultCodeBean = new ArrayList<>();
    private ArrayList<BasicOnlineCodeLib> onlineFaultCodeList = new ArrayList<>();

    public String getSystemName() { return systemName; }
    public void setSystemName(String systemName) { this.systemName = systemName; }

    public String getSystemID() { return systemID; }
    public void setSystemID(String systemID) { this.systemID = systemID; }

    public String getSystemUUID() { return systemUUID; }
    public void setSystemUUID(String systemUUID) { this.systemUUID = systemUUID; }

    public boolean isAdasSystem() { return adasSystem; }
    public void setAdasSystem(boolean adasSystem) { this.adasSystem = adasSystem; }

    public ArrayList<BasicFaultCodeBean> getSystemFaultCodeBean() { return systemFaultCodeBean; }
    public void setSystemFaultCodeBean(ArrayList<BasicFaultCodeBean> list) {
        this.systemFaultCodeBean = list == null ? new ArrayList<BasicFaultCodeBean>() : list;
    }

    public ArrayList<BasicOnlineCodeLib> getOnlineFaultCodeList() { return onlineFaultCodeList; }
    public void setOnlineFaultCodeList(ArrayList<BasicOnlineCodeLib> list) {
        this.onlineFaultCodeList = list == null ? new ArrayList<BasicOnlineCodeLib>() : list;
    }

    /** True while codes of this system wait to be looked up online. */
    public boolean isFaultCodeOnline() {
        return !onlineFaultCodeList.isEmpty();
    }
}
