/*
 * Vehicle of the running diagnosis as the diagnostic library reports it: make, model, year, the
 * system being diagnosed and the VIN ("" until reported).
 */
package com.renvenix.diagnosemodule.utils;

public class DiagnoseInfo {
    private static final DiagnoseInfo INSTANCE = new DiagnoseInfo();

    private String make = "";
    private String model = "";
    private String year = "";
    private String sysId = "";
    private String vin = "";

    public static DiagnoseInfo getInstance() {
        return INSTANCE;
    }

    public synchronized String getMake() { return make; }
    public synchronized void setMake(String make) { this.make = nonNull(make); }

    public synchronized String getModel() { return model; }
    public synchronized void setModel(String model) { this.model = nonNull(model); }

    public synchronized String getYear() { return year; }
    public synchronized void setYear(String year) { this.year = nonNull(year); }

    public synchronized String getSysId() { return sysId; }
    public synchronized void setSysId(String sysId) { this.sysId = nonNull(sysId); }

    public synchronized String getVin() { return vin; }
    public synchronized void setVin(String vin) { this.vin = nonNull(vin); }

    /** Forgets the vehicle when a diagnosis ends. */
    public synchronized void clear() {
        make = model = year = sysId = vin = "";
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }
}
