/*
 * Holds the summary of a battery pack split into groups: the group count, every per-cell bean, and
 * beans for the lowest and highest voltage and temperature plus the groups where those occur. Each
 * setter for an extreme also appends its argument to spcailVoltageAndTemperatureList, so that list
 * holds the extremes in the order their setters were called. Calling a setter twice keeps only the
 * newest bean in the field but both in the list, and null arguments are appended too. The spacing
 * getters read the highest and lowest beans directly.
 */
package com.renvenix.diagnosemodule.bean.FuncMultiProgressData;

import java.math.BigDecimal;
import java.util.ArrayList;

public class FunctionGroupBatterybean extends FunctionBasicBean {
    //代表电池组数
    public int grp_num;
    //最低电压
    public FunctionBatteryInfoBean lowest_voltage_bean;
    //最高电压
    public FunctionBatteryInfoBean highest_voltage_bean;
    //最低电压组
    public FunctionBatteryInfoBean lowest_voltage_group_index_bean;
    //最高电压组
    public FunctionBatteryInfoBean highest_voltage_group_index_bean;
    //最低温度
    public FunctionBatteryInfoBean lowest_temperature_bean;
    //最高温度
    public FunctionBatteryInfoBean highest_temperature_bean;
    //最低温度组
    public FunctionBatteryInfoBean lowest_temperature_index_bean;
    //最高温度组
    public FunctionBatteryInfoBean highest_temperature_index_bean;

    //电池组数据
    public ArrayList<FunctionBatteryInfoBean> functionBatteryInfoBeanArrayList = new ArrayList<>();

    /**
     * Filled only by the extreme setters and never cleared; it has no setter, so one list instance
     * lasts for the object's lifetime.
     */
    public ArrayList<FunctionBatteryInfoBean> spcailVoltageAndTemperatureList = new ArrayList<>();

    public int getGrp_num() {
        return grp_num;
    }

    public void setGrp_num(int grp_num) {
        this.grp_num = grp_num;
    }

    public FunctionBatteryInfoBean getLowest_voltage_bean() {
        return lowest_voltage_bean;
    }

    public void setLowest_voltage_bean(
            FunctionBatteryInfoBean lowest_voltage_bean) {
        this.lowest_voltage_bean = lowest_voltage_bean;
        // Appending here ties list order to call order, so a caller that shows the list in a fixed
        // order must call the setters in that order.
        spcailVoltageAndTemperatureList.add(lowest_voltage_bean);
    }

    public FunctionBatteryInfoBean getHighest_voltage_bean() {
        return highest_voltage_bean;
    }

    public void setHighest_voltage_bean(
            FunctionBatteryInfoBean highest_voltage_bean) {
        this.highest_voltage_bean = highest_voltage_bean;
        spcailVoltageAndTemperatureList.add(highest_voltage_bean);
    }

    public FunctionBatteryInfoBean getLowest_voltage_group_index_bean() {
        return lowest_voltage_group_index_bean;
    }

    public void setLowest_voltage_group_index_bean(
            FunctionBatteryInfoBean lowest_voltage_group_bean) {
        this.lowest_voltage_group_index_bean = lowest_voltage_group_bean;
        spcailVoltageAndTemperatureList.add(lowest_voltage_group_bean);
    }

    public FunctionBatteryInfoBean getHighest_voltage_group_index_bean() {
        return highest_voltage_group_index_bean;
    }

    public void setHighest_voltage_group_index_bean(
            FunctionBatteryInfoBean highest_voltage_group_bean) {
        this.highest_voltage_group_index_bean = highest_voltage_group_bean;
        spcailVoltageAndTemperatureList.add(highest_voltage_group_bean);
    }

    public FunctionBatteryInfoBean getLowest_temperature_bean() {
        return lowest_temperature_bean;
    }

    public void setLowest_temperature_bean(
            FunctionBatteryInfoBean lowest_temperature_bean) {
        this.lowest_temperature_bean = lowest_temperature_bean;
        spcailVoltageAndTemperatureList.add(lowest_temperature_bean);
    }

    public FunctionBatteryInfoBean getHighest_temperature_bean() {
        return highest_temperature_bean;
    }

    public void setHighest_temperature_bean(
            FunctionBatteryInfoBean highest_temperature_bean) {
        this.highest_temperature_bean = highest_temperature_bean;
        spcailVoltageAndTemperatureList.add(highest_temperature_bean);
    }

    public FunctionBatteryInfoBean getLowest_temperature_index_bean() {
        return lowest_temperature_index_bean;
    }

    public void setLowest_temperature_index_bean(
            FunctionBatteryInfoBean lowest_temperature_index_bean) {
        this.lowest_temperature_index_bean = lowest_temperature_index_bean;
        spcailVoltageAndTemperatureList.add(lowest_temperature_index_bean);
    }

    public FunctionBatteryInfoBean getHighest_temperature_index_bean() {
        return highest_temperature_index_bean;
    }

    public void setHighest_temperature_index_bean(
            FunctionBatteryInfoBean highest_temperature_index_bean) {
        this.highest_temperature_index_bean = highest_temperature_index_bean;
        spcailVoltageAndTemperatureList.add(highest_temperature_index_bean);
    }

    public ArrayList<FunctionBatteryInfoBean> getFunctionBatteryInfoBeanArrayList() {
        return functionBatteryInfoBeanArrayList;
    }

    public void setFunctionBatteryInfoBeanArrayList(
            ArrayList<FunctionBatteryInfoBean> functionBatteryInfoBeanArrayList) {
        // Replaces the reference, dropping the default empty list; the caller's list is shared
        // afterwards.
        this.functionBatteryInfoBeanArrayList = functionBatteryInfoBeanArrayList;
    }

    public ArrayList<FunctionBatteryInfoBean> getSpcailVoltageAndTemperatureList() {
        return spcailVoltageAndTemperatureList;
    }

    /**
     * 返回电压差值
     */
    public String getVoltage_spacing() {
        String result = "";

        try {
            // Both beans must exist and have non-empty values, or "" is returned. Text that is
            // present but not numeric throws NumberFormatException, which is logged and also
            // yields "".
            if (highest_voltage_bean != null && lowest_voltage_bean != null
                    && highest_voltage_bean.isValueInvalid() && lowest_voltage_bean.isValueInvalid()) {
                double spacing = Double.parseDouble(highest_voltage_bean.getValue()) -
                        Double.parseDouble(lowest_voltage_bean.getValue());

                // The unit comes from the highest bean only. Example: highest "4.15" and lowest
                // "3.95" give "0.2 V" after four-place rounding when that unit is "V".
                result = new BigDecimal(spacing)
                        .setScale(4, BigDecimal.ROUND_HALF_UP).doubleValue() + " " +
                        highest_voltage_bean.getUnit();
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 返回温度差值
     */
    public String getTemperature_spacing() {
        String result = "";

        try {
            // Same checks and rounding as getVoltage_spacing, on the temperature beans: "45" and
            // "30.5" give "14.5" followed by the highest bean's unit.
            if (highest_temperature_bean != null && lowest_temperature_bean != null
                    && highest_temperature_bean.isValueInvalid() && lowest_temperature_bean.isValueInvalid()) {
                double spacing = Double.parseDouble(highest_temperature_bean.getValue()) -
                        Double.parseDouble(lowest_temperature_bean.getValue());

                result = new BigDecimal(spacing)
                        .setScale(4, BigDecimal.ROUND_HALF_UP).doubleValue() + " " +
                        highest_temperature_bean.getUnit();
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return result;
    }

}
