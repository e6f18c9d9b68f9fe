/*
 * Vehicle of the running diagnosis: make, model, year, the system being diagnosed and the VIN
 * ("" until known). Make, model and year are those of the flow's vehicle (DiagnoseFlow
 * getVehicleInfo: car_series, model, year) and the VIN is DiagnoseConstants.VIN_CODE, so
 * DiagnoseFlow.reset forgets them when a diagnosis ends; nothing in the program reports the system.
 */
package com.renvenix.diagnosemodule.utils;

import app.core.model.vehicle.VehicleInfo;
import app.diagnose.flow.DiagnoseFlow;

public class DiagnoseInfo {
    private static final DiagnoseInfo INSTANCE = new DiagnoseInfo();

    private String sysId = "";

    public static DiagnoseInfo getInstance() {
        return INSTANCE;
    }

    public synchronized String getMake() { return nonNull(vehicle().getCar_series()); }
    public synchronized void setMake(String make) { vehicle().setCar_series(nonNull(make)); }

    public synchronized String getModel() { return nonNull(vehicle().getModel()); }
    public synchronized void setModel(String model) { vehicle().setModel(nonNull(model)); }

    public synchronized String getYear() { return nonNull(vehicle().getYear()); }
    public synchronized void setYear(String year) { vehicle().setYear(nonNull(year)); }

    public synchronized String getSysId() { return sysId; }
    public synchronized void setSysId(String sysId) { this.sysId = nonNull(sysId); }

    public synchronized String getVin() { return nonNull(DiagnoseConstants.VIN_CODE); }
    public synchronized void setVin(String vin) { DiagnoseConstants.VIN_CODE = nonNull(vin); }

    /** Forgets the system when a diagnosis ends (DiagnoseFlow.reset forgets the vehicle and its VIN). */
    public synchronized void clear() {
        sysId = "";
    }

    /** The flow's vehicle, a blank one while there is none. */
    private static VehicleInfo vehicle() {
        VehicleInfo vehicle = DiagnoseFlow.getInstance().getVehicleInfo();
        return vehicle != null ? vehicle : new VehicleInfo();
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }
}
