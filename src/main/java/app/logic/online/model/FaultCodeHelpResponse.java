/*
 * Answer of the online help of a fault code: the kind of help (TXT text, otherwise an address)
 * and the help itself.
 */
package app.logic.online.model;

import app.logic.base.BaseResponse;

public class FaultCodeHelpResponse extends BaseResponse {
    /** Help given as plain text. */
    public static final String TXT = "TXT";

    private String dtcHelpType = "";
    private String dtcHelpData = "";

    public String getDtcHelpType() { return dtcHelpType; }
    public String getDtcHelpData() { return dtcHelpData; }
}
