/*
 * The vehicle being diagnosed: what the software identified (make, model, year, VIN) and what
 * the user entered (plate, mileage, tester, gearbox, fuel), plus the report details set for it.
 */
package app.core.model.vehicle;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class VehicleInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String vin = "";
    /** Make (vehicle series) of the software that diagnosed it. */
    private String car_series = "";
    private String model = "";
    private String year = "";
    /** Package id of the diagnosis software. */
    private String packageId = "";
    /** Serial number of the connector used. */
    private String serialNo = "";
    private String areaID = "";
    private String plate = "";
    private String mileage = "";
    private String engine = "";
    private String transmission = "";
    /** Tester name entered by hand. */
    private String input_tester = "";
    /** Month of manufacture entered by hand. */
    private String input_month = "";
    /** Gearbox entered by hand. */
    private String input_gearbox = "";
    /** Fuel type code; -1 unknown. */
    private int fuel_type = -1;
    /** Fuel type as text. */
    private String _fuel_type_string = "";
    /** File name (without .pdf) of a remote diagnosis report. */
    private String remote_report_name = "";
    private String report_repair_type = "";
    private String report_customer = "";
    private String report_remark = "";
    private String report_tester = "";
    private String service_fee = "";
    /** Folder of the diagnosis software. */
    private String diagnosis_path = "";

    public String getVin() { return vin; }
    public void setVin(String vin) { this.vin = vin; }

    public String getCar_series() { return car_series; }
    public void setCar_series(String car_series) { this.car_series = car_series; }

    public String getModel() { return model; }
    public void setModel(String model) { this.model = model; }

    public String getYear() { return year; }
    public void setYear(String year) { this.year = year; }

    public String getPackageId() { return packageId; }
    public void setPackageId(String packageId) { this.packageId = packageId; }

    public String getSerialNo() { return serialNo; }
    public void setSerialNo(String serialNo) { this.serialNo = serialNo; }

    public String getAreaID() { return areaID; }
    public void setAreaID(String areaID) { this.areaID = areaID; }

    public String getPlate() { return plate; }
    public void setPlate(String plate) { this.plate = plate; }

    public String getMileage() { return mileage; }
    public void setMileage(String mileage) { this.mileage = mileage; }

    public String getEngine() { return engine; }
    public void setEngine(String engine) { this.engine = engine; }

    public String getTransmission() { return transmission; }
    public void setTransmission(String transmission) { this.transmission = transmission; }

    public String getInput_tester() { return input_tester; }
    public void setInput_tester(String input_tester) { this.input_tester = input_tester; }

    public String getInput_month() { return input_month; }
    public void setInput_month(String input_month) { this.input_month = input_month; }

    public String getInput_gearbox() { return input_gearbox; }
    public void setInput_gearbox(String input_gearbox) { this.input_gearbox = input_gearbox; }

    public int getFuel_type() { return fuel_type; }
    public void setFuel_type(int fuel_type) { this.fuel_type = fuel_type; }

    public String get_fuel_type_string() { return _fuel_type_string; }
    public void set_fuel_type_string(String _fuel_type_string) { this._fuel_type_string = _fuel_type_string; }

    public String getRemote_report_name() { return remote_report_name; }
    public void setRemote_report_name(String remote_report_name) { this.remote_report_name = remote_report_name; }

    public String getReport_repair_type() { return report_repair_type; }
    public void setReport_repair_type(String report_repair_type) { this.report_repair_type = report_repair_type; }

    public String getReport_customer() { return report_customer; }
    public void setReport_customer(String report_customer) { this.report_customer = report_customer; }

    public String getReport_remark() { return report_remark; }
    public void setReport_remark(String report_remark) { this.report_remark = report_remark; }

    public String getReport_tester() { return report_tester; }
    public void setReport_tester(String report_tester) { this.report_tester = report_tester; }

    public String getService_fee() { return service_fee; }
    public void setService_fee(String service_fee) { this.service_fee = service_fee; }

    public String getDiagnosis_path() { return diagnosis_path; }
    public void setDiagnosis_path(String diagnosis_path) { this.diagnosis_path = diagnosis_path; }
    /**
     * A vehicle from a remote (web) diagnosis: the vehicle fields of reportJson, with the values
     * the user typed (inputJson) taking precedence. Keys are the field names of this class.
     */
    public VehicleInfo getWebTechDiagCarInfo(String reportJson, String inputJson) {
        VehicleInfo info = new VehicleInfo();
        info.readJson(reportJson);
        info.readJson(inputJson);
        return info;
    }

    private void readJson(String text) {
        if (text == null || text.trim().isEmpty()) {
            return;
        }
        try {
            JSONObject json = new JSONObject(text);
            vin = json.optString("vin", vin);
            car_series = json.optString("car_series", car_series);
            model = json.optString("model", model);
            year = json.optString("year", year);
            packageId = json.optString("packageId", packageId);
            serialNo = json.optString("serialNo", serialNo);
            plate = json.optString("plate", plate);
            mileage = json.optString("mileage", mileage);
            engine = json.optString("engine", engine);
            transmission = json.optString("transmission", transmission);
            report_customer = json.optString("report_customer", report_customer);
            report_tester = json.optString("report_tester", report_tester);
            report_remark = json.optString("report_remark", report_remark);
            remote_report_name = json.optString("remote_report_name", remote_report_name);
        } catch (JSONException e) {
            // Not JSON: nothing to read.
        }
    }
}
