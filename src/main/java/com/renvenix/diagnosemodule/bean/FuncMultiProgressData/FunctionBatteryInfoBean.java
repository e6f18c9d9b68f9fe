/*
 * Holds one battery reading as strings and classifies it against other readings. setMaxMinValue
 * marks whether the value equals a given maximum or minimum. setStadarValue flags it as outside a
 * standard range. getBiggerValue and getLeastValue let a caller fold a running maximum or minimum
 * over many beans. Each of these parses value on demand, so value must be set before calling them;
 * getDoubleValue and getIntDataType fall back to zero.
 */
package com.renvenix.diagnosemodule.bean.FuncMultiProgressData;

import app.util.CommonUtils;

import android.text.TextUtils;

import java.math.BigDecimal;

public class FunctionBatteryInfoBean extends FunctionBasicBean {

    public String range;
    public String name;
    public String value;
    public int v_type;
    public String unit;
    public String dataType;
    public String txt_id;
    /**
     * Range status written by setStadarValue: 0 inside the standard range, 1 outside; it keeps its
     * previous value, initially 0, when an input fails to parse.
     */
    public int rang_sta;
    public BatteryGroupDSValueInfo batteryGroupDSValueInfo;
    public int index;
    /**
     * 0:代表最小最低电压 1：代表正常 2：代表最大最高电压
     */
    public int value_max_min = 1;

    public BatteryGroupDSValueInfo getBatteryGroupDSValueInfo() {
        return batteryGroupDSValueInfo;
    }

    /**
     * 标识电池测试，最大最小电压和温度
     */
    public void setMaxMinValue(String maxValuesInfo, String minValuesInfo) {
        // Matching is exact string equality, not numeric, so "3.50" does not match "3.5"; both
        // arguments must be non-null. When value equals both, the max check wins and the result is
        // 2.
        boolean maxFlag = maxValuesInfo.equals(value);
        boolean minFlag = minValuesInfo.equals(value);
        value_max_min = maxFlag ? 2 : (minFlag ? 0 : 1);
    }

    public boolean isMinBean() {
        if (value_max_min == 0)
            return true;
        return false;
    }

    public boolean isMAXBean() {
        if (value_max_min == 2)
            return true;
        return false;
    }

    /**
     * 0:正常 1:异常
     */
    public void setStadarValue(String standarMaxValuesInfo, String standarMinValuesInfo) {
        try {
            // Bounds are inclusive: with min 3.0 and max 4.2, a value of 4.2 gives 0 and 4.21
            // gives 1. Non-numeric text is logged and leaves rang_sta unchanged.
            double value1 = Double.parseDouble(value);
            double max = Double.parseDouble(standarMaxValuesInfo);
            double min = Double.parseDouble(standarMinValuesInfo);
            boolean lowBiggerFlag = value1 < min;
            boolean highBiggerFlag = value1 > max;
            rang_sta = lowBiggerFlag || highBiggerFlag ? 1 : 0;
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }


    public void setBatteryGroupDSValueInfo(
            BatteryGroupDSValueInfo batteryGroupDSValueInfo) {
        this.batteryGroupDSValueInfo = batteryGroupDSValueInfo;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getRange() {
        return range;
    }

    public void setRange(String range) {
        this.range = range;
    }

    public String getName() {
        return name;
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

    public int getV_type() {
        return v_type;
    }

    public void setV_type(int v_type) {
        this.v_type = v_type;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getTxt_id() {
        return txt_id;
    }

    public void setTxt_id(String txt_id) {
        this.txt_id = txt_id;
    }

    public int getRang_sta() {
        return rang_sta;
    }

    public void setRang_sta(int rang_sta) {
        this.rang_sta = rang_sta;
    }

    /**
     * 取最大值
     */
    public String getBiggerValue(String otherValue) {
        String result = otherValue;
        // A null on either side returns the other, so a running maximum can start from null. An
        // unparseable value yields otherValue, an unparseable otherValue yields value, and a tie
        // returns otherValue. Example: value "3.2" against "3.5" gives "3.5".
        if (value == null) result = otherValue;
        else if (otherValue == null) result = value;
        else {
            double value1 = Double.MIN_VALUE;
            try {
                value1 = Double.parseDouble(value);
            } catch (NumberFormatException e) {
                return otherValue;
            }
            double other = Double.MAX_VALUE;
            try {
                other = Double.parseDouble(otherValue);
            } catch (NumberFormatException e) {
                result = value;
                return result;
            }
            if (value1 > other) {
                result = value;
            }
        }

        return result;
    }

    /**
     * 取最小值
     */
    public String getLeastValue(String otherValue) {
        String result = otherValue;
        // Same fallbacks as getBiggerValue with the comparison reversed: value "3.2" against "3.5"
        // returns "3.2", and a tie returns otherValue.
        if (value == null) result = otherValue;
        else if (otherValue == null) result = value;
        else {
            double value1 = Double.MAX_VALUE;
            try {
                value1 = Double.parseDouble(value);
            } catch (NumberFormatException e) {
                return otherValue;
            }
            double other = Double.MIN_VALUE;
            try {
                other = Double.parseDouble(otherValue);
            } catch (NumberFormatException e) {
                result = value;
                return result;
            }
            if (value1 < other) {
                result = value;
            }
        }

        return result;
    }

    public int getIntDataType() {
        int result = 0;
        if (!TextUtils.isEmpty(dataType)) {
            try {
                // dataType is read as hex with an optional 0x or 0X prefix: "0x1A" becomes "1a"
                // and parses to 26. Null, empty or non-hex text leaves the result at 0.
                result = Integer.valueOf(dataType.toLowerCase().replace("0x", ""), 16);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    public boolean isValueInvalid() {
        // True whenever value holds any text, numeric or not; the group bean checks it before
        // parsing.
        return !TextUtils.isEmpty(value);
    }

    public double getDoubleValue() {
        if (value == null) return 0;
        // The trimmed text is written back, so this call also changes what getValue returns later.
        value = value.trim();

        double result = 0;
        if (CommonUtils.isValidNumber(value)) {
            // Rounds half-up to four decimals: "3.14159" gives 3.1416. Null, or text that
            // CommonUtils.isValidNumber rejects, yields 0.
            result = new BigDecimal(value).setScale(4, BigDecimal.ROUND_HALF_UP)
                    .doubleValue();
        }

        return result;
    }

}
