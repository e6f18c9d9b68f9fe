/*
 * Adds to the base server response the device's purchase and registration dates, kept as raw text,
 * and a list of software entries. All three start empty rather than null.
 */
package app.vds.register;

import java.util.ArrayList;
import java.util.List;

/** The device information of the diagnosis server (code "0" = success): purchase and registration dates and software entries. */
public class SoftInfoResponse extends BaseResponse {

    private String hardWarePurDate = "";
    private String registrationDate = "";
    private List<DiagInfoItem> infos = new ArrayList<>();

    public String getHardWarePurDate() {
        return hardWarePurDate;
    }

    public void setHardWarePurDate(String hardWarePurDate) {
        this.hardWarePurDate = hardWarePurDate;
    }

    public String getRegistrationDate() {
        return registrationDate;
    }

    public void setRegistrationDate(String registrationDate) {
        this.registrationDate = registrationDate;
    }

    /**
     * ReportJsonUtil.buildDetailJson turns a list like this into a JSON array of name and value
     * objects, skipping null entries.
     */
    public List<DiagInfoItem> getInfos() {
        return infos;
    }

    public void setInfos(List<DiagInfoItem> infos) {
        this.infos = infos;
    }
}
