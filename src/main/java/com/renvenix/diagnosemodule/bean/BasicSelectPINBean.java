/*
 * The OBD pin picker the diagnostic library asks for: title, explanation, whether a resistance
 * may be switched in, and the pins.
 */
package com.renvenix.diagnosemodule.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BasicSelectPINBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String title = "";
    private String context = "";
    private boolean endableResistance;
    private List<BasicPinData> arrPinData = new ArrayList<>();

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }

    /** The explanation text shown under the title. */
    public String getContext() { return context; }
    public void setContext(String context) { this.context = context; }

    public boolean isEndableResistance() { return endableResistance; }
    public void setEndableResistance(boolean endableResistance) { this.endableResistance = endableResistance; }

    public List<BasicPinData> getArrPinData() { return arrPinData; }
    public void setArrPinData(List<BasicPinData> arrPinData) { this.arrPinData = arrPinData; }
}
