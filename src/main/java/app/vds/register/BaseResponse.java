/*
 * Reply of the vehicle report (VDS) service: the code is text, "1" meaning success, with a message
 * that names the reason otherwise.
 */
package app.vds.register;

import com.google.gson.annotations.SerializedName;

public class BaseResponse {
    @SerializedName(value = "code", alternate = {"Code"})
    private String code;
    @SerializedName(value = "message", alternate = {"Message", "msg"})
    private String message;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
