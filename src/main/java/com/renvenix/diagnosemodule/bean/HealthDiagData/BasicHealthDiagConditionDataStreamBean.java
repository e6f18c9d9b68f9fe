/*
 * One data-stream value the diagnosis reports for the health check under a condition: its number,
 * name, value and unit.
 */
package com.renvenix.diagnosemodule.bean.HealthDiagData;

import java.io.Serializable;

public class BasicHealthDiagConditionDataStreamBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id = "";
    private String title = "";
    private String value = "";
    private String unit = "";

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
    public String getUnit() { return unit; }
    public void setUnit(String unit) { this.unit = unit; }
}
