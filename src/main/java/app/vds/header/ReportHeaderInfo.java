/*
 * Header of a system test report: title, number, test time and item, the vehicle (VIN, type,
 * mileage, software version) and the connector (serial number, version).
 */
package app.vds.header;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.vds.systemtest.SystemTestReport;

/**
 * Every field is a String or a list, and the text fields start as "", so a freshly built header
 * prints empty values rather than null ones.
 */
public class ReportHeaderInfo implements Serializable {
    /** The systems tested, each with its result, in the order of the test. */
    public List<SystemTestReport> reportSystems = new ArrayList<>();

    /**
     * Returns the stored list itself rather than a copy, so items a caller adds or removes change
     * this header. The public field reaches the same list.
     */
    public List<SystemTestReport> getReportSystems() {
        return reportSystems;
    }

    /**
     * Keeps the given list reference as it is. Passing null replaces the default empty list, and
     * getReportSystems then returns null.
     */
    public void setReportSystems(List<SystemTestReport> reportSystems) {
        this.reportSystems = reportSystems;
    }

    /**
     * A fixed serialVersionUID keeps the stream identifier the same when the class is changed, so
     * compatible changes still read earlier serialized headers.
     */
    private static final long serialVersionUID = 1L;

    private String reportTitle = "";
    private String reportNumber = "";
    private String reportTestTime = "";
    /** What was tested. */
    private String reportTestItem = "";
    private String reportVin = "";
    private String reportVehicleType = "";
    /** Mileage. */
    private String reportMeliageValue = "";
    /** Version of the vehicle diagnosis software. */
    private String reportVehicleSoftVersion = "";
    private String reportDeviceSerialNo = "";
    private String reportDeviceVersion = "";

    public String getReportTitle() { return reportTitle; }
    public void setReportTitle(String reportTitle) { this.reportTitle = reportTitle; }

    public String getReportNumber() { return reportNumber; }
    public void setReportNumber(String reportNumber) { this.reportNumber = reportNumber; }

    public String getReportTestTime() { return reportTestTime; }
    public void setReportTestTime(String reportTestTime) { this.reportTestTime = reportTestTime; }

    public String getReportTestItem() { return reportTestItem; }
    public void setReportTestItem(String reportTestItem) { this.reportTestItem = reportTestItem; }

    public String getReportVin() { return reportVin; }
    public void setReportVin(String reportVin) { this.reportVin = reportVin; }

    public String getReportVehicleType() { return reportVehicleType; }
    public void setReportVehicleType(String reportVehicleType) { this.reportVehicleType = reportVehicleType; }

    /**
     * Returns the mileage exactly as it was set; nothing here parses or converts it.
     */
    public String getReportMeliageValue() { return reportMeliageValue; }
    public void setReportMeliageValue(String reportMeliageValue) { this.reportMeliageValue = reportMeliageValue; }

    public String getReportVehicleSoftVersion() { return reportVehicleSoftVersion; }
    public void setReportVehicleSoftVersion(String reportVehicleSoftVersion) { this.reportVehicleSoftVersion = reportVehicleSoftVersion; }

    public String getReportDeviceSerialNo() { return reportDeviceSerialNo; }
    public void setReportDeviceSerialNo(String reportDeviceSerialNo) { this.reportDeviceSerialNo = reportDeviceSerialNo; }

    public String getReportDeviceVersion() { return reportDeviceVersion; }
    public void setReportDeviceVersion(String reportDeviceVersion) { this.reportDeviceVersion = reportDeviceVersion; }
}
