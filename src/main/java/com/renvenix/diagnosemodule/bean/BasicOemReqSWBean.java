/*
 * A report the diagnostic library gives for the partner service, as JSON text.
 */
package com.renvenix.diagnosemodule.bean;

import java.io.Serializable;

public class BasicOemReqSWBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String jsonData = "";

    public String getJsonData() { return jsonData; }
    public void setJsonData(String jsonData) { this.jsonData = jsonData; }
}
