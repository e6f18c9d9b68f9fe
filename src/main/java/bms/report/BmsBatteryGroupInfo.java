/*
 * Holds the readings for one battery group: the group's name, its max and min voltage and
 * temperature with their spreads, and the per-cell items that make up the group. All values are
 * kept as strings, so no range or unit checks happen here.
 */
package bms.report;

import common.bean.BaseInfo;

import java.util.ArrayList;
import java.util.List;

public class BmsBatteryGroupInfo extends BaseInfo
{
    /**
     * Filled with an empty list by the constructor, so it is non-null until the setter is given
     * null.
     */
    public List<BmsBatteryItem> batteryInfoList;
    public String diffPress;
    public String diffTemp;
    public String groupName;
    public String maxTemp;
    public String maxVoltage;
    public String minTemp;
    public String minVoltage;

    public BmsBatteryGroupInfo()
    {
        this.batteryInfoList = new ArrayList<>();
    }

    public List<BmsBatteryItem> getBatteryInfoList()
    {
        return this.batteryInfoList;
    }

    public String getDiffPress()
    {
        return this.diffPress;
    }

    public String getDiffTemp()
    {
        return this.diffTemp;
    }

    public String getGroupName()
    {
        return this.groupName;
    }

    public String getMaxTemp()
    {
        return this.maxTemp;
    }

    public String getMaxVoltage()
    {
        return this.maxVoltage;
    }

    public String getMinTemp()
    {
        return this.minTemp;
    }

    public String getMinVoltage()
    {
        return this.minVoltage;
    }

    /**
     * Depends only on its argument and not on any field: position 0 returns true and every other
     * position, including negatives, returns false.
     */
    public boolean isVoltage(int position) {
        return position == 0;
    }

    /**
     * Stores the caller's list by reference, so later changes the caller makes to that list show
     * up here, and the reverse.
     */
    public void setBatteryInfoList(List<BmsBatteryItem> batteryInfoList)
    {
        this.batteryInfoList = batteryInfoList;
    }

    public void setDiffPress(String diffPress)
    {
        this.diffPress = diffPress;
    }

    public void setDiffTemp(String diffTemp)
    {
        this.diffTemp = diffTemp;
    }

    public void setGroupName(String groupName)
    {
        this.groupName = groupName;
    }

    public void setMaxTemp(String maxTemp)
    {
        this.maxTemp = maxTemp;
    }

    public void setMaxVoltage(String maxVoltage)
    {
        this.maxVoltage = maxVoltage;
    }

    public void setMinTemp(String minTemp)
    {
        this.minTemp = minTemp;
    }

    public void setMinVoltage(String minVoltage)
    {
        this.minVoltage = minVoltage;
    }

    /**
     * Prints the group name and summary values before the cell list, which prints through each
     * item's own toString.
     */
    @Override
    public String toString()
    {
        return "BmsBatteryGroupInfo{" +
                "groupName='" + this.groupName + '\'' +
                ", maxVoltage='" + this.maxVoltage + '\'' +
                ", minVoltage='" + this.minVoltage + '\'' +
                ", diffPress='" + this.diffPress + '\'' +
                ", maxTemp='" + this.maxTemp + '\'' +
                ", minTemp='" + this.minTemp + '\'' +
                ", diffTemp='" + this.diffTemp + '\'' +
                ", batteryInfoList=" + this.batteryInfoList +
                '}';
    }
}
