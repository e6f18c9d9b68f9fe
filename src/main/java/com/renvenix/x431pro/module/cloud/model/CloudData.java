/*
 * One report as sent to the cloud report service: its type ("X2" system scan, "AD" ADAS), the
 * vehicle and workshop fields, and the report's result as JSON.
 */
package com.renvenix.x431pro.module.cloud.model;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudData {
    private String reportType = "";
    private final JSONObject content;

    public CloudData(JSONObject content) {
        this.content = content;
    }

    public String getReportType() {
        return reportType;
    }

    public void setReportType(String reportType) {
        this.reportType = reportType;
    }

    /** The request body: the content with the report type. */
    public String toJson() {
        try {
            return new JSONObject(content.toString()).put("report_type", reportType).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }
}
