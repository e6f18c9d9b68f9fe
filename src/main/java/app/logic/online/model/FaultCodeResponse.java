/*
 * One fault code looked up online: code, description, short description and status.
 */
package app.logic.online.model;

import app.logic.base.BaseResponse;

public class FaultCodeResponse extends BaseResponse {
    private String dtcCode = "";
    private String dtcDesc = "";
    private String dtcSmallDesc = "";
    private String dtcStatus = "";

    public String getDtcCode() { return dtcCode; }
    public String getDtcDesc() { return dtcDesc; }
    public String getDtcSmallDesc() { return dtcSmallDesc; }
    public String getDtcStatus() { return dtcStatus; }
}
