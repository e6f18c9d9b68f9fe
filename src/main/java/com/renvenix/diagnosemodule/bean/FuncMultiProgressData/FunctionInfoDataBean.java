/*
 * Carries one ordinary data-stream item (name, value, unit and a text id) plus a flag marking a
 * placeholder entry; isValueEmpty treats the placeholder text as no value.
 */
package com.renvenix.diagnosemodule.bean.FuncMultiProgressData;

import android.text.TextUtils;

import app.adas.diag.StringUtils;

/**
 * <pre>
 *     desc   : 普通数据流的实例类
 * </pre>
 */
public class FunctionInfoDataBean extends FunctionBasicBean {
    /**
     * Placeholder value text that isValueEmpty counts as empty.
     */
    public static final String NULL_VALUE = "--";

    public boolean isNullBean;
    //数据流功能功能号
    public int funType;
    //数据流的名称
    public String name;
    //数据流数值
    public String value;
    //数据流单位
    public String unit;
    //多语言
    public String txt_id;

    public boolean isNullBean() {
        return isNullBean;
    }

    public void setNullBean(boolean nullBean) {
        isNullBean = nullBean;
    }

    public int getFunType() {
        return funType;
    }

    public void setFunType(int funType) {
        this.funType = funType;
    }

    public String getName() {
        return name;
    }

    public String getReportName() {
        return StringUtils.append(new StringBuilder(), name, ":");
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public String getValueAndUnit() {
        return value + " " + unit;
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

    public String getTxt_id() {
        return txt_id;
    }

    public void setTxt_id(String txt_id) {
        this.txt_id = txt_id;
    }

    public boolean isValueEmpty() {
        // True for null, "", "--" or whitespace-only text such as "  ". "-- " with a trailing
        // space counts as a value, because only the exact placeholder string matches.
        return TextUtils.isEmpty(value) ||
                NULL_VALUE.equals(value) ||
                TextUtils.isEmpty(value.trim());
    }
}
