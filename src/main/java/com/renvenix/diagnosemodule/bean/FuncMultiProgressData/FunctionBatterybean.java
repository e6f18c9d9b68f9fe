/*
 * Holds one battery cell layout pushed by the engine for the cell screens. It keeps the cells in
 * three lists, each starting empty, plus the view type and the reference range. The list getters
 * return the live lists, so adding to a returned list changes the bean itself.
 */
package com.renvenix.diagnosemodule.bean.FuncMultiProgressData;

import java.util.ArrayList;
import java.util.List;

/**
 * A battery cell layout pushed by the engine: grouped cells (0x0401), flat list (0x0411) or pack
 * overview (0x0421, with the reference range of the cell voltage); s_type -1 keeps the previous
 * view type.
 */
public class FunctionBatterybean extends FunctionBasicBean {

    /**
     * Starts at -1, so a bean whose type is never set keeps the view type the screen already
     * shows.
     */
    private int s_type = -1;
    /**
     * The class offers getters only for the reference range, and both bounds start as empty
     * strings.
     */
    private String standarMaxValue = "";
    private String standarMinValue = "";
    private ArrayList<FunctionGroupBatterybean> functionGroupBatterybeanArrayList = new ArrayList<>();
    private ArrayList<FunctionBatteryInfoBean> allInfoArrayList = new ArrayList<>();
    private ArrayList<FunctionBatteryInfoBean> voltage_temperature_InfoArrayList = new ArrayList<>();

    public int getS_type() {
        return s_type;
    }

    public void setS_type(int s_type) {
        this.s_type = s_type;
    }

    public String getStandarMaxValue() {
        return standarMaxValue;
    }

    public String getStandarMinValue() {
        return standarMinValue;
    }

    public ArrayList<FunctionGroupBatterybean> getFunctionGroupBatterybeanArrayList() {
        return functionGroupBatterybeanArrayList;
    }

    public void setFunctionGroupBatterybeanArrayList(ArrayList<FunctionGroupBatterybean> functionGroupBatterybeanArrayList) {
        this.functionGroupBatterybeanArrayList = functionGroupBatterybeanArrayList;
    }

    public ArrayList<FunctionBatteryInfoBean> getAllInfoArrayList() {
        return allInfoArrayList;
    }

    /**
     * Stores the caller's list itself, not a copy, so the caller and the bean share one list
     * afterwards; passing null makes the getter return null.
     */
    public void setAllInfoArrayList(ArrayList<FunctionBatteryInfoBean> allInfoArrayList) {
        this.allInfoArrayList = allInfoArrayList;
    }

    public ArrayList<FunctionBatteryInfoBean> getVoltage_temperature_InfoArrayList() {
        return voltage_temperature_InfoArrayList;
    }

    public void setVoltage_temperature_InfoArrayList(ArrayList<FunctionBatteryInfoBean> voltage_temperature_InfoArrayList) {
        this.voltage_temperature_InfoArrayList = voltage_temperature_InfoArrayList;
    }
}
