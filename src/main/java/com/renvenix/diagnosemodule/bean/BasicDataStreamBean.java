package com.renvenix.diagnosemodule.bean;

import java.io.Serializable;

/** One data stream value: title, value, unit, standard range and whether it is out of range ("1"). */
public class BasicDataStreamBean implements Serializable {

    private String id = "";
    private String title = "";
    private String translation_title = "";
    private String value = "";
    private String unit = "";
    private String standardvalue = "";
    private String valuestatus = "0";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTranslation_title() {
        return translation_title;
    }

    public void setTranslation_title(String translation_title) {
        this.translation_title = translation_title;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getStandardvalue() {
        return standardvalue;
    }

    public void setStandardvalue(String standardvalue) {
        this.standardvalue = standardvalue;
    }

    public String getValuestatus() {
        return valuestatus;
    }

    public void setValuestatus(String valuestatus) {
        this.valuestatus = valuestatus;
    }

    /** Unit conversion type (metric / imperial) the report writers set before reading values. */
    public static int currconversionType = 0;

    /** Unit the diagnosis sent the value in, before any unit conversion; "" means unit. */
    private String srcUnit = "";

    public String getSrcUnit() {
        return srcUnit == null || srcUnit.isEmpty() ? unit : srcUnit;
    }
}
