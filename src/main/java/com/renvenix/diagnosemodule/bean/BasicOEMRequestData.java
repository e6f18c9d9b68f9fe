/*
 * An OEM key request of the diagnostic library: the request body as JSON members (without the
 * enclosing braces).
 */
package com.renvenix.diagnosemodule.bean;

import java.io.Serializable;

public class BasicOEMRequestData implements Serializable {
    private static final long serialVersionUID = 1L;

    private String jsonData = "";

    public String getJsonData() { return jsonData; }
    public void setJsonData(String jsonData) { this.jsonData = jsonData; }
}
