package app.diag.pro.model.report.info;

import android.content.Context;
import android.text.TextUtils;

import com.renvenix.diagnosemodule.bean.EnvironmentalProtectionData.EP_FreezeBean;

import java.io.Serializable;
import java.util.ArrayList;

import app.adas.diag.AppVersionHelper;

/**
 * The emission (OBD equipment) report of a vehicle: I/M readiness counts and result, fault codes,
 * verdict (0 pass, 1 not passed, 2 unrated) and time.
 */
public class EmissionReportInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String imSupported = "";
    private String imReadied = "";
    private String imResult = "";
    private int faultCount;
    private ArrayList<EP_FreezeBean> faultCodeInfoList = new ArrayList<>();
    private int reportResult = 2;
    private String reportTime = "";
    private String firmwareVersion = "";

    public String getImSupported() { return imSupported; }
    public void setImSupported(String imSupported) { this.imSupported = imSupported; }
    public String getImReadied() { return imReadied; }
    public void setImReadied(String imReadied) { this.imReadied = imReadied; }
    public String getImResult() { return imResult; }
    public void setImResult(String imResult) { this.imResult = imResult; }
    public int getFaultCount() { return faultCount; }
    public void setFaultCount(int faultCount) { this.faultCount = faultCount; }
    public ArrayList<EP_FreezeBean> getFaultCodeInfoList() { return faultCodeInfoList; }
    public void setFaultCodeInfoList(ArrayList<EP_FreezeBean> list) {
        this.faultCodeInfoList = list == null ? new ArrayList<EP_FreezeBean>() : list;
    }
    public int getReportResult() { return reportResult; }
    public void setReportResult(int reportResult) { this.reportResult = reportResult; }
    public String getReportTime() { return reportTime; }
    public void setReportTime(String reportTime) { this.reportTime = reportTime; }
    public void setFirmwareVersion(String firmwareVersion) { this.firmwareVersion = firmwareVersion; }

    /** Name of the app that made the report. */
    public String getAppName(Context context) {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    /** Firmware version of the connector: the one stored with the report, else the version saved for that connector serial number. */
    public String getFirmwareVersion(Context context, String serialNo) {
        if (!TextUtils.isEmpty(firmwareVersion)) {
            return firmwareVersion;
        }
        return AppVersionHelper.getInstance(context).getLowerVersion(serialNo);
    }
}
