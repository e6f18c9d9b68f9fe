/*
 * Answer of the ADAS key request (standard or HD): the common code and message, and "data", the
 * key as a hex string, which the app writes to the serial's key file.
 */
package app.core.diag.data.key.response;

import com.google.gson.annotations.SerializedName;

import app.logic.base.BaseResponse;

public class AdasKeyResponse extends BaseResponse {
    @SerializedName("data")
    private String data;

    public String getData() {
        return data;
    }
}
