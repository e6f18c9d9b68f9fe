/*
 * The help document found for a fault code or function: result code (text) and its address.
 */
package app.logic.online.model;

public class HelpDocResult {
    private String code = "";
    private String url = "";

    public String getCode() { return code; }
    public String getUrl() { return url; }

    @Override
    public String toString() {
        return "HelpDocResult{code=" + code + ", url=" + url + "}";
    }
}
