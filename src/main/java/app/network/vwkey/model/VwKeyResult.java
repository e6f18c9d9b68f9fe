/*
 * Reply of the key-programmer binding service: result code, the programmer's serial, the random
 * code bound to it and the licence text.
 */
package app.network.vwkey.model;

import app.logic.base.BaseResponse;

public class VwKeyResult extends BaseResponse {
    private String vwkeycoperSN;
    private String vwkeyRndCode;
    private String license;

    public String getVwkeycoperSN() {
        return vwkeycoperSN;
    }

    public String getVwkeyRndCode() {
        return vwkeyRndCode;
    }

    public String getLicense() {
        return license;
    }
}
