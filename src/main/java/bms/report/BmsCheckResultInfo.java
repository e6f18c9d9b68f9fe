/*
 * Sorts check results into two lists, normal findings and exception findings, each made of
 * BmsCheckInfo entries. Both lists start as null and hold whatever reference the setters receive.
 */
package bms.report;

import common.bean.BaseInfo;

import java.util.List;

public class BmsCheckResultInfo extends BaseInfo
{
    public List<BmsCheckInfo> exceptionCheckInfoList;
    public List<BmsCheckInfo> normalCheckInfoList;

    public BmsCheckResultInfo()
    {
    }

    public List<BmsCheckInfo> getExceptionCheckInfoList()
    {
        return this.exceptionCheckInfoList;
    }

    public List<BmsCheckInfo> getNormalCheckInfoList()
    {
        return this.normalCheckInfoList;
    }

    public void setExceptionCheckInfoList(List<BmsCheckInfo> exceptionCheckInfoList)
    {
        this.exceptionCheckInfoList = exceptionCheckInfoList;
    }

    public void setNormalCheckInfoList(List<BmsCheckInfo> normalCheckInfoList)
    {
        this.normalCheckInfoList = normalCheckInfoList;
    }

    /**
     * Prints the normal list first and the exception list second, the reverse of the field order.
     */
    @Override
    public String toString()
    {
        return "BmsCheckResultInfo{" +
                "normalCheckInfoList=" + this.normalCheckInfoList +
                ", exceptionCheckInfoList=" + this.exceptionCheckInfoList +
                '}';
    }
}
