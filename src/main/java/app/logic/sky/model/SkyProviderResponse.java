/*
 * Answer of the partner service naming the service provider (its id).
 */
package app.logic.sky.model;

import app.logic.base.BaseResponse;

public class SkyProviderResponse extends BaseResponse {
    private Result result;

    public Result getResult() { return result; }

    public static class Result {
        private int id;

        public int getId() { return id; }
    }
}
