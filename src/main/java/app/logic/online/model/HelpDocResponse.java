/*
 * Answer of the help-document query (PDF help of a fault code or function).
 */
package app.logic.online.model;

import app.logic.base.BaseResponse;

public class HelpDocResponse extends BaseResponse {
    private HelpDocResult getHelpDocResult;

    public HelpDocResult getGetHelpDocResult() { return getHelpDocResult; }
}
