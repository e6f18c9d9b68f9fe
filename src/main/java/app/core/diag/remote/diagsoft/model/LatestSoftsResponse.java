/*
 * Answer of the latest-software request: status (0 success, 405 not allowed) and message, the
 * online menu configuration, the time-out state of the connector's software, and the packages.
 */
package app.core.diag.remote.diagsoft.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.velrevo.model.SoftInfo;

public class LatestSoftsResponse implements Serializable {
    private static final long serialVersionUID = 1L;

    private int status;
    private String message = "";
    /** Online menu configuration as hex text (written to OnLineCfg.BIN). */
    private String menuInfo = "";
    /** Time-out state of the connector software; null when the server sends none. */
    private String isTimeOut;
    private List<SoftInfo> x431PadSoftList = new ArrayList<>();

    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }

    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }

    public String getMenuInfo() { return menuInfo; }
    public void setMenuInfo(String menuInfo) { this.menuInfo = menuInfo; }

    public String getIsTimeOut() { return isTimeOut; }
    public void setIsTimeOut(String isTimeOut) { this.isTimeOut = isTimeOut; }

    public List<SoftInfo> getX431PadSoftList() { return x431PadSoftList; }
    public void setX431PadSoftList(List<SoftInfo> list) { this.x431PadSoftList = list; }

    /** The public-soft-mode list of the answer (publicSoftList), empty when absent. */
    private List<app.velrevo.latest.LatestSoftDto> publicSoftList;

    public List<app.velrevo.latest.LatestSoftDto> getPublicSoftList() {
        return publicSoftList == null ? new java.util.ArrayList<app.velrevo.latest.LatestSoftDto>() : publicSoftList;
    }
}
