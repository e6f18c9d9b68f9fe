/*
 * Answer of the online menu requests: status (0 found, 405 found but time-limited), message, the
 * menu text (hex for the free menu) and the time-out marker.
 */
package app.core.diag.remote.diagsoft.model;

public class DiagSoftMenuResponse {
    private int status = -1;
    private String message;
    private String menuInfo;
    private String isTimeOut;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getMenuInfo() {
        return menuInfo;
    }

    public String getIsTimeOut() {
        return isTimeOut;
    }
}
