/*
 * Answer of the partner service's login: tokens, update time, service provider and device ids.
 */
package app.logic.sky.model;

import app.logic.base.BaseResponse;

public class SkyLoginResponse extends BaseResponse {
    /**
     * Stays null when the reply has no result object, so callers check it before reading tokens.
     */
    private Result result;

    public Result getResult() { return result; }

    /**
     * Gson creates this with its no-arg constructor, so any field missing from the reply keeps "".
     */
    public static class Result {
        private String token = "";
        private String refreshToken = "";
        private String updateTime = "";
        private String serviceProviderId = "";
        private String deviceId = "";

        public String getToken() { return token; }
        public String getRefreshToken() { return refreshToken; }
        public String getUpdateTime() { return updateTime; }
        public String getServiceProviderId() { return serviceProviderId; }
        public String getDeviceId() { return deviceId; }
    }
}
