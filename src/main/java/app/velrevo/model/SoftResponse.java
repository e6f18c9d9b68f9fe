/*
 * Answer of the software list request: result code and message, whether the CDN is used, and
 * the packages (full and incremental).
 */
package app.velrevo.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SoftResponse implements Serializable {
    private static final long serialVersionUID = 1L;

    private int code;
    private String message = "";
    /** "1" when downloads go through the CDN. */
    private String isCDNWork = "";

    public int getCode() { return code; }
    public void setCode(int code) { this.code = code; }

    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }

    public String getIsCDNWork() { return isCDNWork; }
    public void setIsCDNWork(String isCDNWork) { this.isCDNWork = isCDNWork; }
    private List<SoftInfo> x431PadSoftList = new ArrayList<>();
    private List<SoftInfo> x431PadSoftIncrList = new ArrayList<>();

    public List<SoftInfo> getX431PadSoftList() { return x431PadSoftList; }
    public void setX431PadSoftList(List<SoftInfo> list) { this.x431PadSoftList = list; }

    /** Packages with incremental upgrades. */
    public List<SoftInfo> getX431PadSoftIncrList() { return x431PadSoftIncrList; }
    public void setX431PadSoftIncrList(List<SoftInfo> list) { this.x431PadSoftIncrList = list; }
}
