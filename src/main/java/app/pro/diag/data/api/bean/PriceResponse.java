/*
 * Answer of the price request of a software package: result code, message and its prices.
 */
package app.pro.diag.data.api.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A plain holder filled through its setters; Serializable with a fixed serialVersionUID so a
 * serialized copy stays readable while the fields stay compatible.
 */
public class PriceResponse implements Serializable {
    private static final long serialVersionUID = 1L;

    private int code;
    private String message;
    /**
     * The list starts empty rather than null, so a caller can iterate a fresh object without a
     * check; setVelreVoPriceList replaces it with whatever is passed, null included.
     */
    private List<VelreVoPrice> velreVoPriceList = new ArrayList<>();

    public int getCode() { return code; }
    public void setCode(int code) { this.code = code; }

    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }

    public List<VelreVoPrice> getVelreVoPriceList() { return velreVoPriceList; }
    public void setVelreVoPriceList(List<VelreVoPrice> velreVoPriceList) { this.velreVoPriceList = velreVoPriceList; }
}
