/*
 * Answer of the partner service's vehicle information, passed on to the diagnostic library as
 * JSON.
 */
package app.logic.sky.model;

import java.util.Map;

import app.logic.base.BaseResponse;

public class SkyCarInfoResponse extends BaseResponse {
    private Map<String, Object> result;

    public Map<String, Object> getResult() { return result; }
}
