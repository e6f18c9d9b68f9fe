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

    public static DiagnoseInfo getInstance() {
        return INSTANCE;
    }

    public String getMake() { return nonNull(vehicle().getCar_series()); }

    public String getModel() { return nonNull(vehicle().getModel()); }

    public String getYear() { return nonNull(vehicle().getYear()); }

    /** Nothing in the program records which system is being diagnosed. */
    public String getSysId() { return ""; }

    public String getVin() { return nonNull(DiagnoseConstants.VIN_CODE); }

    /** The flow's vehicle, a blank one while there is none. */
    private static VehicleInfo vehicle() {
        VehicleInfo vehicle = DiagnoseFlow.getInstance().getVehicleInfo();
        return vehicle != null ? vehicle : new VehicleInfo();
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }
}
