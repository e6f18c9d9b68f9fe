/*
 * Answer of the ADAS token request (/order/getAdasToken): a status ("1" when the serial holds a
 * valid ADAS token) and a message, as gson reads them from {"status": ..., "message": ...}.
 */
package app.core.diag.remote.diagsoft.model;

import com.google.gson.annotations.SerializedName;

public class AdasTokenResponse {
    @SerializedName("status")
    private int status = -1;
    @SerializedName(value = "message", alternate = {"msg"})
    private String message;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
