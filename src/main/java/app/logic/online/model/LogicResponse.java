/*
 * Answer of an online calculation: the result (logicData) for the diagnostic library.
 */
package app.logic.online.model;

import app.logic.base.BaseResponse;

public class LogicResponse extends BaseResponse {
    private String logicData = "";

    public String getLogicData() { return logicData; }
}
