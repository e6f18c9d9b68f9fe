/*
 * Serializable holder of one I/M readiness item from the diagnosis engine; each text field starts
 * as "" instead of null, and each getter or setter reads or writes its field directly with no
 * checks.
 */
package com.renvenix.diagnosemodule.bean;

import java.io.Serializable;

/** One I/M readiness item pushed by the diagnosis engine: its number, title, value and status texts. */
public class BasicAITHDIMData implements Serializable {

    private String sysID = "";
    private String currNo = "";
    private String title = "";
    private String value = "";
    /**
     * A plain String with the item's text, not an Android Context.
     */
    private String context = "";
    private String status = "";
    private String useValue = "";

    public String getSysID() {
        return sysID;
    }

    public void setSysID(String sysID) {
        this.sysID = sysID;
    }

    public String getCurrNo() {
        return currNo;
    }

    public void setCurrNo(String currNo) {
        this.currNo = currNo;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUseValue() {
        return useValue;
    }

    public void setUseValue(String useValue) {
        this.useValue = useValue;
    }

    /**
     * Fixed at 1 so serialized copies still deserialize after compatible field changes; changing
     * it makes older serialized objects fail to load.
     */
    private static final long serialVersionUID = 1L;
}
