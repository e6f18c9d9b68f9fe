/*
 * Outcome of a visit registration at the European repair-information service: code 0 and the
 * page address to show, or a failure code with the service's message.
 */
package app.core.main.ui.info.request;

public class EuroInfoResult {
    private int code = -1;
    private String message;
    private String url;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isSuccess() {
        return code == 0;
    }

    @Override
    public String toString() {
        return "EuroInfoResult{code=" + code + ", url=" + url + ", message=" + message + "}";
    }
}
