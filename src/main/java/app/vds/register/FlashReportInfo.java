/*
 * Serializable holder of one flash report: a set of header text fields plus the report's process
 * steps, stored by step name. Callers such as ReportApiClient fetch a step with
 * getCheryFlashProcessBean, keyed for example "AUTHENTICATION" or "UPLOAD_UPGRADE_RESULT", and
 * write the request or response text into it. That method creates the step on first use, so
 * callers need no setup beyond building the report.
 */
package app.vds.register;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/** Header data and process steps of a flash (ECU upgrade) report. */
public class FlashReportInfo implements Serializable {

    /**
     * Each header field starts as "" so an unfilled report yields empty text rather than null; the
     * setters store whatever they are given, null included.
     */
    private String reportTitle = "";
    private String reportNumber = "";
    private String reportDeviceSerialNo = "";
    private String reportDeviceVersion = "";
    private String reportVehicleSoftVersion = "";
    private String reportVehicleType = "";
    private String reportVin = "";
    private String reportTestItem = "";
    private String reportTestTime = "";
    private String reportMeliageValue = "";
    private String reportFilePath = "";
    private String reportErp = "";
    private String brand = "";
    /**
     * A LinkedHashMap keeps steps in the order their keys were first inserted, so iteration
     * follows the order steps were recorded; looking up an existing key again does not move it.
     */
    private Map<String, FlashProcessBean> reportFlashProcess = new LinkedHashMap<>();

    public String getReportTitle() {
        return reportTitle;
    }

    public void setReportTitle(String reportTitle) {
        this.reportTitle = reportTitle;
    }

    public String getReportNumber() {
        return reportNumber;
    }

    public void setReportNumber(String reportNumber) {
        this.reportNumber = reportNumber;
    }

    public String getReportDeviceSerialNo() {
        return reportDeviceSerialNo;
    }

    public void setReportDeviceSerialNo(String reportDeviceSerialNo) {
        this.reportDeviceSerialNo = reportDeviceSerialNo;
    }

    public String getReportDeviceVersion() {
        return reportDeviceVersion;
    }

    public void setReportDeviceVersion(String reportDeviceVersion) {
        this.reportDeviceVersion = reportDeviceVersion;
    }

    public String getReportVehicleSoftVersion() {
        return reportVehicleSoftVersion;
    }

    public void setReportVehicleSoftVersion(String reportVehicleSoftVersion) {
        this.reportVehicleSoftVersion = reportVehicleSoftVersion;
    }

    public String getReportVehicleType() {
        return reportVehicleType;
    }

    public void setReportVehicleType(String reportVehicleType) {
        this.reportVehicleType = reportVehicleType;
    }

    public String getReportVin() {
        return reportVin;
    }

    public void setReportVin(String reportVin) {
        this.reportVin = reportVin;
    }

    public String getReportTestItem() {
        return reportTestItem;
    }

    public void setReportTestItem(String reportTestItem) {
        this.reportTestItem = reportTestItem;
    }

    public String getReportTestTime() {
        return reportTestTime;
    }

    public void setReportTestTime(String reportTestTime) {
        this.reportTestTime = reportTestTime;
    }

    public String getReportMeliageValue() {
        return reportMeliageValue;
    }

    public void setReportMeliageValue(String reportMeliageValue) {
        this.reportMeliageValue = reportMeliageValue;
    }

    public String getReportFilePath() {
        return reportFilePath;
    }

    public void setReportFilePath(String reportFilePath) {
        this.reportFilePath = reportFilePath;
    }

    public String getReportErp() {
        return reportErp;
    }

    public void setReportErp(String reportErp) {
        this.reportErp = reportErp;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    /**
     * Returns the stored map itself, so changes made through it change the report.
     */
    public Map<String, FlashProcessBean> getReportFlashProcess() {
        return reportFlashProcess;
    }

    /**
     * Accepts null; getCheryFlashProcessBean then replaces it with a new empty map on its next
     * call.
     */
    public void setReportFlashProcess(Map<String, FlashProcessBean> reportFlashProcess) {
        this.reportFlashProcess = reportFlashProcess;
    }

    /** The process step stored under key, created on first use. */
    public FlashProcessBean getCheryFlashProcessBean(String key) {
        // Restores a map that was set to null, so the lookup below cannot throw.
        if (reportFlashProcess == null) {
            reportFlashProcess = new LinkedHashMap<>();
        }
        FlashProcessBean bean = reportFlashProcess.get(key);
        // A missing key, or one mapped to null, gets a new empty step that is stored before it is
        // returned. For example, the first call with "AUTHENTICATION" adds one entry, and a second
        // call returns that same object without adding another.
        if (bean == null) {
            bean = new FlashProcessBean();
            reportFlashProcess.put(key, bean);
        }
        return bean;
    }
}
