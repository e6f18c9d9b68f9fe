/*
 * Serves as the top-level report model and combines the header strings (shop, address, phone,
 * serial number, time, tester, customer) with the battery data. The battery data is the summary,
 * voltage and temperature groups, fault codes and check results. Voltage and temperature each come
 * in two forms: grouped BmsBatteryGroupInfo lists and raw FunctionBatteryInfoBean lists. The two
 * isShow flags start false and are only changed through setShowVol and setShowTemp. Because the
 * class implements Serializable, every object stored in its fields must also be serializable when
 * an instance is written out.
 */
package bms.report;

import com.renvenix.diagnosemodule.bean.BasicFaultCodeBean;
import com.renvenix.diagnosemodule.bean.FuncMultiProgressData.FunctionBatteryInfoBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BmsReportInfo implements Serializable
{
    /**
     * A fixed value keeps serialized instances readable after compatible changes to the class;
     * changing it makes earlier serialized data fail to load.
     */
    public static final long serialVersionUID = 1310413501813232230L;
    public BmsBatteryInfo bmsBatteryInfo;
    public List<BmsBatteryGroupInfo> bmsBatteryTempInfoList;
    /**
     * Raw temperature entries, kept apart from the grouped bmsBatteryTempInfoList; toString leaves
     * this list out.
     */
    public ArrayList<FunctionBatteryInfoBean> bmsBatteryTemperatureInfoList;
    public List<BmsBatteryGroupInfo> bmsBatteryVolInfoList;
    /**
     * Raw voltage entries, kept apart from the grouped bmsBatteryVolInfoList; toString leaves this
     * list out.
     */
    public ArrayList<FunctionBatteryInfoBean> bmsBatteryVoltageInfoList;
    public BmsCheckResultInfo bmsCheckResultInfo;
    public List<BasicFaultCodeBean> bmsFaultcodeList;
    /**
     * Read through isShowTemp() and written through setShowTemp(), so bean-style tools see the
     * property as showTemp.
     */
    public boolean isShowTemp;
    public boolean isShowVol;
    public String strAddr;
    public String strCustomer;
    public String strPhone;
    public String strSerialNo;
    public String strShopName;
    public String strTester;
    public String strTime;

    /**
     * Java already gives false as the default here, so the explicit assignments only make the
     * starting state visible.
     */
    public BmsReportInfo()
    {
        this.isShowVol = false;
        this.isShowTemp = false;
    }

    public BmsBatteryInfo getBmsBatteryInfo()
    {
        return this.bmsBatteryInfo;
    }

    public List<BmsBatteryGroupInfo> getBmsBatteryTempInfoList()
    {
        return this.bmsBatteryTempInfoList;
    }

    public ArrayList<FunctionBatteryInfoBean> getBmsBatteryTemperatureInfoList()
    {
        return this.bmsBatteryTemperatureInfoList;
    }

    public List<BmsBatteryGroupInfo> getBmsBatteryVolInfoList()
    {
        return this.bmsBatteryVolInfoList;
    }

    public ArrayList<FunctionBatteryInfoBean> getBmsBatteryVoltageInfoList()
    {
        return this.bmsBatteryVoltageInfoList;
    }

    public BmsCheckResultInfo getBmsCheckResultInfo()
    {
        return this.bmsCheckResultInfo;
    }

    public List<BasicFaultCodeBean> getBmsFaultcodeList()
    {
        return this.bmsFaultcodeList;
    }

    public String getStrAddr()
    {
        return this.strAddr;
    }

    public String getStrCustomer()
    {
        return this.strCustomer;
    }

    public String getStrPhone()
    {
        return this.strPhone;
    }

    public String getStrSerialNo()
    {
        return this.strSerialNo;
    }

    public String getStrShopName()
    {
        return this.strShopName;
    }

    public String getStrTester()
    {
        return this.strTester;
    }

    public String getStrTime()
    {
        return this.strTime;
    }

    public boolean isShowTemp()
    {
        return this.isShowTemp;
    }

    public boolean isShowVol()
    {
        return this.isShowVol;
    }

    public void setBmsBatteryInfo(BmsBatteryInfo bmsBatteryInfo)
    {
        this.bmsBatteryInfo = bmsBatteryInfo;
    }

    public void setBmsBatteryTempInfoList(List<BmsBatteryGroupInfo> bmsBatteryTempInfoList)
    {
        this.bmsBatteryTempInfoList = bmsBatteryTempInfoList;
    }

    /**
     * Takes an ArrayList instead of a List, so callers have to supply that concrete type.
     */
    public void setBmsBatteryTemperatureInfoList(ArrayList<FunctionBatteryInfoBean> bmsBatteryTemperatureInfoList)
    {
        this.bmsBatteryTemperatureInfoList = bmsBatteryTemperatureInfoList;
    }

    public void setBmsBatteryVolInfoList(List<BmsBatteryGroupInfo> bmsBatteryVolInfoList)
    {
        this.bmsBatteryVolInfoList = bmsBatteryVolInfoList;
    }

    public void setBmsBatteryVoltageInfoList(ArrayList<FunctionBatteryInfoBean> bmsBatteryVoltageInfoList)
    {
        this.bmsBatteryVoltageInfoList = bmsBatteryVoltageInfoList;
    }

    public void setBmsCheckResultInfo(BmsCheckResultInfo bmsCheckResultInfo)
    {
        this.bmsCheckResultInfo = bmsCheckResultInfo;
    }

    public void setBmsFaultcodeList(List<BasicFaultCodeBean> bmsFaultcodeList)
    {
        this.bmsFaultcodeList = bmsFaultcodeList;
    }

    public void setShowTemp(boolean showTemp)
    {
        this.isShowTemp = showTemp;
    }

    public void setShowVol(boolean showVol)
    {
        this.isShowVol = showVol;
    }

    public void setStrAddr(String strAddr)
    {
        this.strAddr = strAddr;
    }

    public void setStrCustomer(String strCustomer)
    {
        this.strCustomer = strCustomer;
    }

    public void setStrPhone(String strPhone)
    {
        this.strPhone = strPhone;
    }

    public void setStrSerialNo(String strSerialNo)
    {
        this.strSerialNo = strSerialNo;
    }

    public void setStrShopName(String strShopName)
    {
        this.strShopName = strShopName;
    }

    public void setStrTester(String strTester)
    {
        this.strTester = strTester;
    }

    public void setStrTime(String strTime)
    {
        this.strTime = strTime;
    }

    /**
     * Prints the header strings first and then the battery sections. The two
     * FunctionBatteryInfoBean lists are left out, so two reports can print the same text while
     * holding different raw data.
     */
    @Override
    public String toString()
    {
        return "BmsReportInfo{" +
                "strShopName='" + this.strShopName + '\'' +
                ", strAddr='" + this.strAddr + '\'' +
                ", strPhone='" + this.strPhone + '\'' +
                ", strSerialNo='" + this.strSerialNo + '\'' +
                ", strTime='" + this.strTime + '\'' +
                ", strTester='" + this.strTester + '\'' +
                ", strCustomer='" + this.strCustomer + '\'' +
                ", bmsBatteryInfo=" + this.bmsBatteryInfo +
                ", bmsBatteryVolInfoList=" + this.bmsBatteryVolInfoList +
                ", bmsBatteryTempInfoList=" + this.bmsBatteryTempInfoList +
                ", bmsFaultcodeList=" + this.bmsFaultcodeList +
                ", bmsCheckResultInfo=" + this.bmsCheckResultInfo +
                ", isShowVol=" + this.isShowVol +
                ", isShowTemp=" + this.isShowTemp +
                '}';
    }
}
