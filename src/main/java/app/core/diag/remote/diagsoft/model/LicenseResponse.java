/*
 * Answer of the licence request (/order/obtainLicense): status (0 granted), message and the
 * licence text. Licences are granted by the server only; without one the caller stops.
 */
package app.core.diag.remote.diagsoft.model;

public class LicenseResponse {
    private int status = -1;
    private String message;
    private String license;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getLicense() {
        return license;
    }
}
