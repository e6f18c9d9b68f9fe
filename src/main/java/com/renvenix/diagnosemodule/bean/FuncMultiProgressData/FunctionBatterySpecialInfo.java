/*
 * Collects the summary of a battery test: beans for the lowest and highest voltage and
 * temperature, the extreme values as strings, units, a standard range and lists of the indices
 * where each extreme occurs. The unit fields are filled as a side effect of setting the highest
 * beans. The spacing getters subtract the string fields, not the beans, so maxVoltage, minVoltage,
 * maxTemperature and minTemperature must be set separately. Numeric results are rounded half-up to
 * four decimals and returned as text.
 */
package com.renvenix.diagnosemodule.bean.FuncMultiProgressData;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * <pre>
 *     desc   : 电池测试信息的封装类
 * </pre>
 */
public class FunctionBatterySpecialInfo {
    //最低电压
    public FunctionBatteryInfoBean lowest_voltage_bean;
    //最高电压
    public FunctionBatteryInfoBean highest_voltage_bean;
    //最低温度
    public FunctionBatteryInfoBean lowest_temperature_bean;
    //最高温度
    public FunctionBatteryInfoBean highest_temperature_bean;
    //电压组名称
    public String voltage_group_name;
    //温度组名称
    public String temperature_group_name;

    public String temperatureUnit;
    public String voltageUnit;
    public String totalVoltage;
    public String maxVoltage;
    public String minVoltage;
    public String maxTemperature;
    public String minTemperature;
    /**
     * Default to empty strings rather than null, so their getters return null only if a setter was
     * given null.
     */
    public String standarMaxValue0421 = "";
    public String standarMinValue0421 = "";
    /**
     * Index lists start empty and their setters replace the reference without copying, so the
     * caller's list is shared afterwards. A null list makes the matching ...ListString getter
     * throw.
     */
    public ArrayList<String> maxVoltageIndexList = new ArrayList<>();
    public ArrayList<String> minVoltageIndexList = new ArrayList<>();
    public ArrayList<String> maxTemperatureIndexList = new ArrayList<>();
    public ArrayList<String> minTemperatureIndexList = new ArrayList<>();

    public FunctionBatteryInfoBean getLowest_voltage_bean() {
        return lowest_voltage_bean;
    }

    public void setLowest_voltage_bean(
            FunctionBatteryInfoBean lowest_voltage_bean) {
        this.lowest_voltage_bean = lowest_voltage_bean;
    }

    public FunctionBatteryInfoBean getHighest_voltage_bean() {
        return highest_voltage_bean;
    }

    public void setHighest_voltage_bean(
            FunctionBatteryInfoBean highest_voltage_bean) {
        this.highest_voltage_bean = highest_voltage_bean;
        // The voltage unit is copied from this bean, so the argument must be non-null. Whichever
        // of this and setVoltageUnit runs last decides voltageUnit.
        voltageUnit = highest_voltage_bean.getUnit();
    }

    public FunctionBatteryInfoBean getLowest_temperature_bean() {
        return lowest_temperature_bean;
    }

    public void setLowest_temperature_bean(
            FunctionBatteryInfoBean lowest_temperature_bean) {
        this.lowest_temperature_bean = lowest_temperature_bean;
    }

    public void setHighest_temperature_bean(
            FunctionBatteryInfoBean highest_temperature_bean) {
        this.highest_temperature_bean = highest_temperature_bean;
        // The temperature unit is copied from this bean, so the argument must be non-null; the
        // lowest-bean setters set no unit.
        temperatureUnit = highest_temperature_bean.getUnit();
    }

    public FunctionBatteryInfoBean getHighest_temperature_bean() {
        return highest_temperature_bean;
    }

    public String getVoltage_group_name() {
        return voltage_group_name;
    }

    public void setVoltage_group_name(String voltage_group_name) {
        this.voltage_group_name = voltage_group_name;
    }

    public String getTemperature_group_name() {
        return temperature_group_name;
    }

    public void setTemperature_group_name(
            String temperature_group_name) {
        this.temperature_group_name = temperature_group_name;
    }

    /**
     * 返回电压差值
     */
    public String getVoltage_spacing() {
        String result = "";
        try {
            if (maxVoltage != null && minVoltage != null) {
                // Example: maxVoltage "4.1" and minVoltage "3.9" give a raw difference just under
                // 0.2, which rounding turns into 0.2, returned as "0.2 V" when voltageUnit is "V".
                // Null or non-numeric strings return "", and a null unit appears as the text null.
                double spacing = Double.parseDouble(maxVoltage) - Double.parseDouble(minVoltage);

                result = new BigDecimal(spacing)
                        .setScale(4, BigDecimal.ROUND_HALF_UP).doubleValue() + " " +
                        voltageUnit;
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
            if (maxTemperature != null && minTemperature != null) {
                // Same steps as getVoltage_spacing: maxTemperature "35" and minTemperature "28.5"
                // give "6.5" followed by temperatureUnit; missing or non-numeric values return "".
                double spacing = Double.parseDouble(maxTemperature) - Double.parseDouble(minTemperature);

                result = new BigDecimal(spacing)
                        .setScale(4, BigDecimal.ROUND_HALF_UP).doubleValue() + " " +
                        temperatureUnit;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return result;
    }

    public String getTemperatureUnit() {
        return temperatureUnit;
    }

    public void setTemperatureUnit(String temperatureUnit) {
        this.temperatureUnit = temperatureUnit;
    }

    public String getVoltageUnit() {
        return voltageUnit;
    }

    public void setVoltageUnit(String voltageUnit) {
        this.voltageUnit = voltageUnit;
    }

    /**
     * @param isContainUnit 是否带单位
     */
    public String getTotalVoltage(boolean isContainUnit) {
        // Without the unit the stored text is returned as is, which is null if setTotalVoltage was
        // never called.
        return isContainUnit ? totalVoltage + " " + voltageUnit : totalVoltage;
    }

    public void setTotalVoltage(double totalVoltage) {
        // Stored as rounded text: 12.345678 becomes "12.3457", and 12.0 becomes "12.0" because the
        // double is turned back into text by concatenation.
        this.totalVoltage = new BigDecimal(totalVoltage)
                .setScale(4, BigDecimal.ROUND_HALF_UP).doubleValue() + "";
    }

    public String getMaxVoltage() {
        return maxVoltage;
    }

    public void setMaxVoltage(String maxVoltage) {
        this.maxVoltage = maxVoltage;
    }

    public String getMinVoltage() {
        return minVoltage;
    }

    public void setMinVoltage(String minVoltage) {
        this.minVoltage = minVoltage;
    }

    public String getMaxTemperature() {
        return maxTemperature;
    }

    public void setMaxTemperature(String maxTemperature) {
        this.maxTemperature = maxTemperature;
    }

    public String getMinTemperature() {
        return minTemperature;
    }

    public void setMinTemperature(String minTemperature) {
        this.minTemperature = minTemperature;
    }

    public String getStandarMaxValue0421() {
        return standarMaxValue0421;
    }

    public void setStandarMaxValue0421(String standarMaxValue0421) {
        this.standarMaxValue0421 = standarMaxValue0421;
    }

    public String getStandarMinValue0421() {
        return standarMinValue0421;
    }

    public void setStandarMinValue0421(String standarMinValue0421) {
        this.standarMinValue0421 = standarMinValue0421;
    }

    public String getMaxVoltageIndexListString() {
        return getIndexList(maxVoltageIndexList);
    }

    public void setMaxVoltageIndexList(ArrayList<String> maxVoltageIndexList) {
        this.maxVoltageIndexList = maxVoltageIndexList;
    }

    public String getMinVoltageIndexListString() {
        return getIndexList(minVoltageIndexList);
    }

    public void setMinVoltageIndexList(ArrayList<String> minVoltageIndexList) {
        this.minVoltageIndexList = minVoltageIndexList;
    }

    public String getMaxTemperatureIndexListString() {
        return getIndexList(maxTemperatureIndexList);
    }

    public void setMaxTemperatureIndexList(ArrayList<String> maxTemperatureIndexList) {
        this.maxTemperatureIndexList = maxTemperatureIndexList;
    }

    public String getMinTemperatureIndexListString() {
        return getIndexList(minTemperatureIndexList);
    }

    public void setMinTemperatureIndexList(ArrayList<String> minTemperatureIndexList) {
        this.minTemperatureIndexList = minTemperatureIndexList;
    }

    private String getIndexList(ArrayList<String> indexList) {
        // Joins entries with commas, no spaces and none after the last: ["1","5","7"] gives
        // "1,5,7", and an empty list gives "".
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < indexList.size(); i++) {
            String s = indexList.get(i);
            if (i != indexList.size() - 1)
                s += ",";
            result.append(s);
        }
        return result.toString();
    }
}
