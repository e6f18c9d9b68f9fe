/*
 * One diagnosis report: shop and tester, vehicle, time and versions, the systems with their
 * fault codes, and where its PDF is written. Shown on screen, written to PDF and stored.
 */
package app.diag.pro.model.report.info;

import app.core.diag.data.history.bean.CompareItem;
import app.core.diag.module.report.compare.SystemStatusCompareData;
import app.core.module.model.diagnose.obd.ObdTestInfo;
import app.core.pro.ui.diagnose.symptom.SymptomCompareData;
import app.diag.main.model.report.entity.DataStreamModel;
import app.vds.diagnose.report.InsuranceInfo;
import bms.report.BmsReportInfo;
import report.model.ImDataModel;
import android.content.Context;

import com.renvenix.diagnosemodule.bean.BasicFaultCodeBean;
import com.renvenix.diagnosemodule.bean.BasicSystemStatusBean;
import com.renvenix.x431.diag.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serializable holder whose setters enforce two rules. Every String setter turns null into an
 * empty string, and the system and fault code list setters replace null with a new empty list, so
 * the getters of those fields never return null. The section objects, the ints, the flags and
 * mergerList are stored exactly as given, so each section stays null until a report of that kind
 * sets it.
 */
public class ReportData implements Serializable {
    /**
     * Fixed version number for Java serialization. Stored objects written with this value still
     * read back after compatible field changes; changing it makes earlier serialized reports fail
     * to load.
     */
    private static final long serialVersionUID = 1L;

    /** Row id of the stored report; 0 before it is stored. */
    private long id;
    /**
     * Shop contact fields. toBaseJson copies the shop name, strAddr, phone, email and zip code.
     * The two address lines, city, province and fax are kept only here.
     */
    private String strShopName = "";
    private String strAddr = "";
    private String strAddressLine1 = "";
    private String strAddressLine2 = "";
    private String strCity = "";
    private String strProvince = "";
    private String strZipCode = "";
    private String strPhone = "";
    private String strFax = "";
    private String strEmail = "";
    private String strTester = "";
    private String strCustomer = "";
    private String strSerialNo = "";
    /**
     * Only strTime reaches toBaseJson, under the key time. strReportTime is stored separately and
     * is never written there.
     */
    private String strTime = "";
    private String strReportTime = "";
    /**
     * The app and software versions are kept out of toBaseJson and toString.
     */
    private String strApkVer = "";
    private String strSoftVer = "";
    /**
     * Neither strPath nor pdfFileName goes into toBaseJson. toString shows only pdfFileName next
     * to the id.
     */
    private String strPath = "";
    /** Vehicle make. */
    private String strcarType = "";
    /** Vehicle model. */
    private String strCarMode = "";
    /**
     * Year, VIN and engine size go into toBaseJson as year, vin and engine, beside make, model,
     * odometer and plate.
     */
    private String strCarYear = "";
    private String strCarVin = "";
    private String strEngineSize = "";
    /** Odometer reading. */
    private String strODO = "";
    /**
     * Voltage and the free vehicle info text are held only here and are not part of toBaseJson.
     */
    private String strVoltage = "";
    private String strVehicleInfo = "";
    /** Licence plate of the vehicle. */
    private String diagnoseReportPlatenumber = "";
    /**
     * Remark and comment are free text, stored under the null-to-empty rule and kept out of
     * toBaseJson.
     */
    private String strRemark = "";
    private String strComment = "";
    /**
     * Free text, separate from the int repairType. Only the int goes into toBaseJson and picks the
     * title label.
     */
    private String strRepairType = "";
    private String strServiceFee = "";
    /** Picture attached to the report. */
    private String strSelectImagePath = "";
    /** Symptoms the customer describes, as JSON. */
    private String strSensing = "";
    /** JSON array of the reports merged into this one. */
    private String strMergedJson = "";
    /** JSON of a diagnosis history entry. */
    private String history_detail_json = "";
    /**
     * Logo path, report number, order number and title are stored under the null-to-empty rule and
     * are not in the JSON.
     */
    private String reportLogoPath = "";
    private String reportNo = "";
    private String orderNo = "";
    private String title = "";
    private String pdfFileName = "";
    /** Kind of report (1 diagnosis, 4385 diagnosis history, ...). */
    private int type;
    /** 1 when the make was entered by hand (shown highlighted). */
    private int makeType;
    /** 1 when the year was entered by hand. */
    private int yearType;
    /** 1 when the model was entered by hand. */
    private int modelType;
    /** 1 when the mileage was entered by hand. */
    private int mileageType;
    /** 0 before repair, 1 after repair, other: diagnosis. */
    private int repairType;
    /**
     * These four flags default to false and are only stored and returned here; no method of this
     * class reads them.
     */
    private boolean mergerReport;
    private boolean remoteReport;
    private boolean webRemote;
    private boolean motorcycleReport;
    /**
     * Both lists start empty and their setters never store null. getSystemStatusListErr and
     * getSystemStatusListNormal rely on this to loop without a null check on the list itself.
     */
    private ArrayList<BasicSystemStatusBean> systemStateBeanList = new ArrayList<>();
    private ArrayList<BasicFaultCodeBean> faultCodeBeanList = new ArrayList<>();
    /** True when the report shows the translated fault code texts. */
    private boolean showTranslationText;
    /** Address of the report after it was uploaded for remote viewing. */
    private String strRemoteReportURL = "";
    // Sections of the report shown and printed by type (null when the report has none).
    private AdasResultInfo adasResultInfo;
    /**
     * Each section is held by reference, so a change made through the returned object also changes
     * this report. None of the sections is written by toBaseJson or toString.
     */
    private EmissionReportInfo adiliEmissionReportInfo;
    private BmsReportInfo batteryInfo;
    private DataStreamModel dataStreamModel;
    private ImDataModel imDataModel;
    private InsuranceInfo insuranceBean;
    private CompareItem lampStatus;
    /**
     * Starts as an empty list, but setMergerList stores whatever it gets, so after
     * setMergerList(null) the getter returns null.
     */
    private ArrayList<ReportData> mergerList = new ArrayList<>();
    private ObdTestInfo obdTestInfo;
    private SymptomCompareData symptomCompareData;
    private SystemStatusCompareData systemStatusCompareData;

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }

    public String getStrShopName() { return strShopName; }
    /**
     * Same rule as every String setter in this class: null is stored as "". As a result,
     * toBaseJson always writes each key with an empty value instead of dropping it, as org.json
     * does for null.
     */
    public void setStrShopName(String strShopName) { this.strShopName = strShopName == null ? "" : strShopName; }

    public String getStrAddr() { return strAddr; }
    public void setStrAddr(String strAddr) { this.strAddr = strAddr == null ? "" : strAddr; }

    public String getStrAddressLine1() { return strAddressLine1; }
    public void setStrAddressLine1(String strAddressLine1) { this.strAddressLine1 = strAddressLine1 == null ? "" : strAddressLine1; }

    public String getStrAddressLine2() { return strAddressLine2; }
    public void setStrAddressLine2(String strAddressLine2) { this.strAddressLine2 = strAddressLine2 == null ? "" : strAddressLine2; }

    public String getStrCity() { return strCity; }
    public void setStrCity(String strCity) { this.strCity = strCity == null ? "" : strCity; }

    public String getStrProvince() { return strProvince; }
    public void setStrProvince(String strProvince) { this.strProvince = strProvince == null ? "" : strProvince; }

    public String getStrZipCode() { return strZipCode; }
    public void setStrZipCode(String strZipCode) { this.strZipCode = strZipCode == null ? "" : strZipCode; }

    public String getStrPhone() { return strPhone; }
    public void setStrPhone(String strPhone) { this.strPhone = strPhone == null ? "" : strPhone; }

    public String getStrFax() { return strFax; }
    public void setStrFax(String strFax) { this.strFax = strFax == null ? "" : strFax; }

    public String getStrEmail() { return strEmail; }
    public void setStrEmail(String strEmail) { this.strEmail = strEmail == null ? "" : strEmail; }

    public String getStrTester() { return strTester; }
    public void setStrTester(String strTester) { this.strTester = strTester == null ? "" : strTester; }

    public String getStrCustomer() { return strCustomer; }
    public void setStrCustomer(String strCustomer) { this.strCustomer = strCustomer == null ? "" : strCustomer; }

    public String getStrSerialNo() { return strSerialNo; }
    public void setStrSerialNo(String strSerialNo) { this.strSerialNo = strSerialNo == null ? "" : strSerialNo; }

    public String getStrTime() { return strTime; }
    public void setStrTime(String strTime) { this.strTime = strTime == null ? "" : strTime; }

    public String getStrReportTime() { return strReportTime; }
    public void setStrReportTime(String strReportTime) { this.strReportTime = strReportTime == null ? "" : strReportTime; }

    public String getStrApkVer() { return strApkVer; }
    public void setStrApkVer(String strApkVer) { this.strApkVer = strApkVer == null ? "" : strApkVer; }

    public String getStrSoftVer() { return strSoftVer; }
    public void setStrSoftVer(String strSoftVer) { this.strSoftVer = strSoftVer == null ? "" : strSoftVer; }

    public String getStrPath() { return strPath; }
    public void setStrPath(String strPath) { this.strPath = strPath == null ? "" : strPath; }

    public String getStrcarType() { return strcarType; }
    public void setStrcarType(String strcarType) { this.strcarType = strcarType == null ? "" : strcarType; }

    public String getStrCarMode() { return strCarMode; }
    public void setStrCarMode(String strCarMode) { this.strCarMode = strCarMode == null ? "" : strCarMode; }

    public String getStrCarYear() { return strCarYear; }
    public void setStrCarYear(String strCarYear) { this.strCarYear = strCarYear == null ? "" : strCarYear; }

    public String getStrCarVin() { return strCarVin; }
    public void setStrCarVin(String strCarVin) { this.strCarVin = strCarVin == null ? "" : strCarVin; }

    public String getStrEngineSize() { return strEngineSize; }
    public void setStrEngineSize(String strEngineSize) { this.strEngineSize = strEngineSize == null ? "" : strEngineSize; }

    public String getStrODO() { return strODO; }
    public void setStrODO(String strODO) { this.strODO = strODO == null ? "" : strODO; }

    public String getStrVoltage() { return strVoltage; }
    public void setStrVoltage(String strVoltage) { this.strVoltage = strVoltage == null ? "" : strVoltage; }

    public String getStrVehicleInfo() { return strVehicleInfo; }
    public void setStrVehicleInfo(String strVehicleInfo) { this.strVehicleInfo = strVehicleInfo == null ? "" : strVehicleInfo; }

    public String getDiagnoseReportPlatenumber() { return diagnoseReportPlatenumber; }
    public void setDiagnoseReportPlatenumber(String diagnoseReportPlatenumber) { this.diagnoseReportPlatenumber = diagnoseReportPlatenumber == null ? "" : diagnoseReportPlatenumber; }

    public String getStrRemark() { return strRemark; }
    public void setStrRemark(String strRemark) { this.strRemark = strRemark == null ? "" : strRemark; }

    public String getStrComment() { return strComment; }
    public void setStrComment(String strComment) { this.strComment = strComment == null ? "" : strComment; }

    public String getStrRepairType() { return strRepairType; }
    public void setStrRepairType(String strRepairType) { this.strRepairType = strRepairType == null ? "" : strRepairType; }

    public String getStrServiceFee() { return strServiceFee; }
    public void setStrServiceFee(String strServiceFee) { this.strServiceFee = strServiceFee == null ? "" : strServiceFee; }

    public String getStrSelectImagePath() { return strSelectImagePath; }
    public void setStrSelectImagePath(String strSelectImagePath) { this.strSelectImagePath = strSelectImagePath == null ? "" : strSelectImagePath; }

    public String getStrSensing() { return strSensing; }
    public void setStrSensing(String strSensing) { this.strSensing = strSensing == null ? "" : strSensing; }

    public String getStrMergedJson() { return strMergedJson; }
    public void setStrMergedJson(String strMergedJson) { this.strMergedJson = strMergedJson == null ? "" : strMergedJson; }

    public String getHistory_detail_json() { return history_detail_json; }
    public void setHistory_detail_json(String history_detail_json) { this.history_detail_json = history_detail_json == null ? "" : history_detail_json; }

    public String getReportLogoPath() { return reportLogoPath; }
    public void setReportLogoPath(String reportLogoPath) { this.reportLogoPath = reportLogoPath == null ? "" : reportLogoPath; }

    public String getReportNo() { return reportNo; }
    public void setReportNo(String reportNo) { this.reportNo = reportNo == null ? "" : reportNo; }

    public String getOrderNo() { return orderNo; }
    public void setOrderNo(String orderNo) { this.orderNo = orderNo == null ? "" : orderNo; }

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title == null ? "" : title; }

    public String getPdfFileName() { return pdfFileName; }
    public void setPdfFileName(String pdfFileName) { this.pdfFileName = pdfFileName == null ? "" : pdfFileName; }

    public int getType() { return type; }
    /**
     * Stored as given with no range check. toBaseJson writes it as a number under type.
     */
    public void setType(int type) { this.type = type; }

    public int getMakeType() { return makeType; }
    public void setMakeType(int makeType) { this.makeType = makeType; }

    public int getYearType() { return yearType; }
    public void setYearType(int yearType) { this.yearType = yearType; }

    public int getModelType() { return modelType; }
    public void setModelType(int modelType) { this.modelType = modelType; }

    public int getMileageType() { return mileageType; }
    public void setMileageType(int mileageType) { this.mileageType = mileageType; }

    public int getRepairType() { return repairType; }
    /**
     * Any int is accepted. getRepairTypeString reads 0 and 1 as before and after repair, and every
     * other value as diagnosis.
     */
    public void setRepairType(int repairType) { this.repairType = repairType; }

    public boolean isMergerReport() { return mergerReport; }
    public void setMergerReport(boolean mergerReport) { this.mergerReport = mergerReport; }

    public boolean isRemoteReport() { return remoteReport; }
    public void setRemoteReport(boolean remoteReport) { this.remoteReport = remoteReport; }

    public boolean isWebRemote() { return webRemote; }
    public void setWebRemote(boolean webRemote) { this.webRemote = webRemote; }

    public boolean isMotorcycleReport() { return motorcycleReport; }
    public void setMotorcycleReport(boolean motorcycleReport) { this.motorcycleReport = motorcycleReport; }

    /**
     * Returns the live list, not a copy. Adding or removing systems through it changes this report
     * and what the two filters return.
     */
    public ArrayList<BasicSystemStatusBean> getSystemStateBeanList() { return systemStateBeanList; }
    public void setSystemStateBeanList(ArrayList<BasicSystemStatusBean> list) {
        // Replacing null with a fresh list keeps the list field non-null. A non-null list is
        // stored by reference, not copied, so later edits by the caller show up here.
        this.systemStateBeanList = list == null ? new ArrayList<BasicSystemStatusBean>() : list;
    }

    public ArrayList<BasicFaultCodeBean> getFaultCodeBeanList() { return faultCodeBeanList; }
    public void setFaultCodeBeanList(ArrayList<BasicFaultCodeBean> list) {
        // Same rule for fault codes: null becomes a new empty list, and any other list is kept by
        // reference.
        this.faultCodeBeanList = list == null ? new ArrayList<BasicFaultCodeBean>() : list;
    }

    /**
     * The section getters below return the stored reference or null, so callers must test before
     * use.
     */
    public AdasResultInfo getAdasResultInfo() { return adasResultInfo; }
    public void setAdasResultInfo(AdasResultInfo adasResultInfo) { this.adasResultInfo = adasResultInfo; }

    public EmissionReportInfo getAdiliEmissionReportInfo() { return adiliEmissionReportInfo; }
    public void setAdiliEmissionReportInfo(EmissionReportInfo adiliEmissionReportInfo) { this.adiliEmissionReportInfo = adiliEmissionReportInfo; }

    public BmsReportInfo getBatteryInfo() { return batteryInfo; }
    public void setBatteryInfo(BmsReportInfo batteryInfo) { this.batteryInfo = batteryInfo; }

    public DataStreamModel getDataStreamModel() { return dataStreamModel; }
    public void setDataStreamModel(DataStreamModel dataStreamModel) { this.dataStreamModel = dataStreamModel; }

    public ImDataModel getImDataModel() { return imDataModel; }
    public void setImDataModel(ImDataModel imDataModel) { this.imDataModel = imDataModel; }

    public InsuranceInfo getInsuranceBean() { return insuranceBean; }
    public void setInsuranceBean(InsuranceInfo insuranceBean) { this.insuranceBean = insuranceBean; }

    public CompareItem getLampStatus() { return lampStatus; }
    public void setLampStatus(CompareItem lampStatus) { this.lampStatus = lampStatus; }

    public ArrayList<ReportData> getMergerList() { return mergerList; }
    public void setMergerList(ArrayList<ReportData> mergerList) { this.mergerList = mergerList; }

    public ObdTestInfo getObdTestInfo() { return obdTestInfo; }
    public void setObdTestInfo(ObdTestInfo obdTestInfo) { this.obdTestInfo = obdTestInfo; }

    public SymptomCompareData getSymptomCompareData() { return symptomCompareData; }
    public void setSymptomCompareData(SymptomCompareData symptomCompareData) { this.symptomCompareData = symptomCompareData; }

    public SystemStatusCompareData getSystemStatusCompareData() { return systemStatusCompareData; }
    public void setSystemStatusCompareData(SystemStatusCompareData systemStatusCompareData) { this.systemStatusCompareData = systemStatusCompareData; }

    public boolean isShowTranslationText() { return showTranslationText; }
    public void setShowTranslationText(boolean showTranslationText) { this.showTranslationText = showTranslationText; }

    public String getStrRemoteReportURL() { return strRemoteReportURL; }
    /**
     * Null becomes "" as with the other String setters. The address is only stored, not checked.
     */
    public void setStrRemoteReportURL(String strRemoteReportURL) { this.strRemoteReportURL = strRemoteReportURL == null ? "" : strRemoteReportURL; }

    /** The systems with fault codes. */
    public List<BasicSystemStatusBean> getSystemStatusListErr() {
        // Builds a new list on each call, in the order of systemStateBeanList. A system counts as
        // faulty when its fault code list has at least one entry.
        List<BasicSystemStatusBean> result = new ArrayList<>();
        for (BasicSystemStatusBean bean : systemStateBeanList) {
            if (!bean.getSystemFaultCodeBean().isEmpty()) {
                result.add(bean);
            }
        }
        return result;
    }

    /** The systems without fault codes. */
    public List<BasicSystemStatusBean> getSystemStatusListNormal() {
        // Uses the opposite test of getSystemStatusListErr, so each system lands in exactly one of
        // the two lists. For three systems where only the second has codes, Err returns [second]
        // and Normal returns [first, third].
        List<BasicSystemStatusBean> result = new ArrayList<>();
        for (BasicSystemStatusBean bean : systemStateBeanList) {
            if (bean.getSystemFaultCodeBean().isEmpty()) {
                result.add(bean);
            }
        }
        return result;
    }

    /** Label of a repair type for report titles: "(Pre-repair)", "(Post-repair)" or "(Diagnosis)". */
    public static String getRepairTypeString(Context context, int repairType) {
        // Only 0 and 1 have their own text. Any other value, such as 2 or -1, falls through to the
        // diagnosis label. The text comes from string resources, so it follows the device
        // language.
        int res = repairType == 0 ? R.string.pre_repair : repairType == 1 ? R.string.post_repair : R.string.diagnostic;
        // The parentheses are added here, so callers append the result to a title directly.
        return "(" + context.getString(res) + ")";
    }

    /** The shop, tester, vehicle and time fields as JSON text (kept in the PDF's keywords). */
    public String toBaseJson() {
        // Builds a new JSONObject on each call from the current field values, so later edits to
        // the report show up the next time this runs.
        JSONObject json = new JSONObject();
        try {
            // type and repair_type are written as JSON numbers and every other value as a string.
            // Thanks to the setters, no string value is null.
            json.put("type", type);
            json.put("shop_name", strShopName);
            json.put("address", strAddr);
            json.put("phone", strPhone);
            json.put("email", strEmail);
            json.put("zip_code", strZipCode);
            json.put("tester", strTester);
            json.put("customer", strCustomer);
            json.put("serial_no", strSerialNo);
            json.put("time", strTime);
            json.put("make", strcarType);
            json.put("model", strCarMode);
            json.put("year", strCarYear);
            json.put("vin", strCarVin);
            json.put("engine", strEngineSize);
            json.put("odometer", strODO);
            json.put("plate", diagnoseReportPlatenumber);
            json.put("repair_type", repairType);
        } catch (JSONException e) {
            return "{}";
        }
        return json.toString();
    }

    @Override
    public String toString() {
        // Embeds the full toBaseJson text, so the string carries the shop, customer and vehicle
        // fields besides the id and file name.
        return "ReportData{id=" + id + ", pdfFileName=" + pdfFileName + ", " + toBaseJson() + "}";
    }

    /** Report kind of the cloud report service ("X2" system scan, "AD" ADAS calibration). */
    private String report_type = "";
    /** 1 when the report is uploaded from the vehicle condition (inspection) mode. */
    private int condition_type;

    public String getReport_type() { return report_type; }

    /**
     * Same null-to-empty rule as the other String setters. condition_type beside it is an int that
     * defaults to 0.
     */
    public void setReport_type(String report_type) { this.report_type = report_type == null ? "" : report_type; }

    public int getCondition_type() { return condition_type; }

    /**
     * Stored as given, with no check that the value is 0 or 1.
     */
    public void setCondition_type(int condition_type) { this.condition_type = condition_type; }
}
