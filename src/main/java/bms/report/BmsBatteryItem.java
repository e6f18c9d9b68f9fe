/*
 * Describes one cell reading: its name, a numeric rang_sta that defaults to 0, and value and unit
 * strings that both start empty so they print as blanks rather than null.
 */
package bms.report;

import common.bean.BaseInfo;

public class BmsBatteryItem extends BaseInfo
{
    public String batteryName;
    public int rang_sta;
    public String unit = "";
    public String value = "";

    public BmsBatteryItem()
    {
    }

    public String getBatteryName()
    {
        return this.batteryName;
    }

    public int getRang_sta()
    {
        return this.rang_sta;
    }

    public String getUnit()
    {
        return this.unit;
    }

    public String getValue()
    {
        return this.value;
    }

    /**
     * Joins value and unit with one space. For value "3.65" and unit "V" the result is "3.65 V";
     * with the default empty unit it is "3.65 " with a trailing space; after a null is set, "null"
     * appears in the text.
     */
    public String getValueAndUnit()
    {
        return this.value + " " + this.unit;
    }

    public void setBatteryName(String batteryName)
    {
        this.batteryName = batteryName;
    }

    public void setRang_sta(int rang_sta)
    {
        this.rang_sta = rang_sta;
    }

    public void setUnit(String unit)
    {
        this.unit = unit;
    }

    public void setValue(String value)
    {
        this.value = value;
    }
}
