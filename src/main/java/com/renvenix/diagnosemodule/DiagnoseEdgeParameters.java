/*
 * What the pre-diagnosis checks know of the diagnosis to start: the connector's serial number.
 */
package com.renvenix.diagnosemodule;

public class DiagnoseEdgeParameters {
    private final String serialNo;

    public DiagnoseEdgeParameters(String serialNo) {
        this.serialNo = serialNo;
    }

    public String getSerialNo() {
        return serialNo;
    }
}
