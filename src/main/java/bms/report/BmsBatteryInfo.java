/*
 * Gathers the battery-level summary of one scan: system name, brand, type, and readings such as
 * SOC, SOH, rated and current voltage and capacity, temperature and group number. Readings stay as
 * FunctionInfoDataBean objects, and getCurrentCapacity picks between two capacity sources. Every
 * field starts as null until a setter fills it.
 */
package bms.report;

import com.renvenix.diagnosemodule.bean.FuncMultiProgressData.FunctionInfoDataBean;

import common.bean.BaseInfo;

import java.util.List;

public class BmsBatteryInfo extends BaseInfo
{
    public FunctionInfoDataBean currentCapacity;
    /**
     * Second capacity source; getCurrentCapacity checks it before currentCapacity.
     */
    public FunctionInfoDataBean currentCapacity_P;
    public FunctionInfoDataBean currentTemp;
    public FunctionInfoDataBean currentVoltage;
    public FunctionInfoDataBean ratedCapacity;
    public FunctionInfoDataBean ratedVoltage;
    public FunctionInfoDataBean soc;
    public FunctionInfoDataBean groupNum;
    public FunctionInfoDataBean soh;
    /**
     * Not created by the constructor, so it stays null until setFunctionInfoList runs.
     */
    public List<FunctionInfoDataBean> functionInfoList;
    public String batteryBrand;
    public String batteryType;
    public String maxYCDH;
    public String systemName;

    public BmsBatteryInfo()
    {
    }

    public String getBatteryBrand()
    {
        return this.batteryBrand;
    }

    public String getBatteryType()
    {
        return this.batteryType;
    }

    // Prefers currentCapacity_P, then currentCapacity, when their value is not empty
    public FunctionInfoDataBean getCurrentCapacity()
    {
        // The first source wins only when it exists and holds a value; a present but empty one
        // falls through to currentCapacity.
        if((this.currentCapacity_P != null) && !this.currentCapacity_P.isValueEmpty()){
            return this.currentCapacity_P;
        }
        if((this.currentCapacity != null) && !this.currentCapacity.isValueEmpty()){
            return this.currentCapacity;
        }
        // When neither source has a value, this returns currentCapacity_P even if it is null or
        // empty. For example, with _P null and currentCapacity empty, the result is null, not the
        // empty currentCapacity.
        return this.currentCapacity_P;
    }

    public FunctionInfoDataBean getCurrentTemp()
    {
        return this.currentTemp;
    }

    public FunctionInfoDataBean getCurrentVoltage()
    {
        return this.currentVoltage;
    }

    public List<FunctionInfoDataBean> getFunctionInfoList()
    {
        return this.functionInfoList;
    }

    public FunctionInfoDataBean getGroupNum()
    {
        return this.groupNum;
    }

    public String getMaxYCDH()
    {
        return this.maxYCDH;
    }

    public FunctionInfoDataBean getRatedCapacity()
    {
        return this.ratedCapacity;
    }

    public FunctionInfoDataBean getRatedVoltage()
    {
        return this.ratedVoltage;
    }

    public FunctionInfoDataBean getSoc()
    {
        return this.soc;
    }

    public FunctionInfoDataBean getSoh()
    {
        return this.soh;
    }

    public String getSystemName()
    {
        return this.systemName;
    }

    public void setBatteryBrand(String batteryBrand)
    {
        this.batteryBrand = batteryBrand;
    }

    public void setBatteryType(String batteryType)
    {
        this.batteryType = batteryType;
    }

    /**
     * Sets only the fallback source; getCurrentCapacity keeps returning currentCapacity_P while
     * that one has a value.
     */
    public void setCurrentCapacity(FunctionInfoDataBean currentCapacity)
    {
        this.currentCapacity = currentCapacity;
    }

    /**
     * Any non-empty value set here takes precedence over currentCapacity in getCurrentCapacity.
     */
    public void setCurrentCapacity_P(FunctionInfoDataBean currentCapacity_P)
    {
        this.currentCapacity_P = currentCapacity_P;
    }

    public void setCurrentTemp(FunctionInfoDataBean currentTemp)
    {
        this.currentTemp = currentTemp;
    }

    public void setCurrentVoltage(FunctionInfoDataBean currentVoltage)
    {
        this.currentVoltage = currentVoltage;
    }

    public void setFunctionInfoList(List<FunctionInfoDataBean> functionInfoList)
    {
        this.functionInfoList = functionInfoList;
    }

    public void setGroupNum(FunctionInfoDataBean groupNum)
    {
        this.groupNum = groupNum;
    }

    public void setMaxYCDH(String maxYCDH)
    {
        this.maxYCDH = maxYCDH;
    }

    public void setRatedCapacity(FunctionInfoDataBean ratedCapacity)
    {
        this.ratedCapacity = ratedCapacity;
    }

    public void setRatedVoltage(FunctionInfoDataBean ratedVoltage)
    {
        this.ratedVoltage = ratedVoltage;
    }

    public void setSoc(FunctionInfoDataBean soc)
    {
        this.soc = soc;
    }

    public void setSoh(FunctionInfoDataBean soh)
    {
        this.soh = soh;
    }

    public void setSystemName(String systemName)
    {
        this.systemName = systemName;
    }
}
