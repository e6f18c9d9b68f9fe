/*
 * Records one step of a flash process as text fields, a flag and an untyped extra value. Every
 * field is stored and returned without processing.
 */
package app.vds.register;

import java.io.Serializable;

/** One step of a flash (ECU upgrade) process as the flash report shows it: title, request, response, result and step data. */
public class FlashProcessBean implements Serializable {

    /**
     * The text fields start as "", so a step that was never filled shows empty strings.
     */
    private String processTitle = "";
    private String requestParams = "";
    private String responseBody = "";
    private String requestResult = "";
    /**
     * Defaults to false. The name is negative, so setting it to true is what marks the response
     * body as one not to show.
     */
    private boolean notNeedShowResponseBody;
    /**
     * Typed as Object and starting as null, so callers must cast what they read back. Java
     * serialization of the bean succeeds only if the object stored here is itself serializable.
     */
    private Object ontherInfo;

    public String getProcessTitle() {
        return processTitle;
    }

    public void setProcessTitle(String processTitle) {
        this.processTitle = processTitle;
    }

    public String getRequestParams() {
        return requestParams;
    }

    public void setRequestParams(String requestParams) {
        this.requestParams = requestParams;
    }

    public String getResponseBody() {
        return responseBody;
    }

    public void setResponseBody(String responseBody) {
        this.responseBody = responseBody;
    }

    public String getRequestResult() {
        return requestResult;
    }

    public void setRequestResult(String requestResult) {
        this.requestResult = requestResult;
    }

    public boolean isNotNeedShowResponseBody() {
        return notNeedShowResponseBody;
    }

    public void setNotNeedShowResponseBody(boolean notNeedShowResponseBody) {
        this.notNeedShowResponseBody = notNeedShowResponseBody;
    }

    public Object getOntherInfo() {
        return ontherInfo;
    }

    public void setOntherInfo(Object ontherInfo) {
        this.ontherInfo = ontherInfo;
    }
}
