/*
 * Answer of the purchase state request of one software: result code and message, the software
 * id, its state and the order number of a pending order.
 */
package app.pro.diag.data.api.bean;

import java.io.Serializable;

public class SoftResponse implements Serializable {
    private static final long serialVersionUID = 1L;

    private int code;
    private String message = "";
    private long softId;
    /** 0 installed locally, 1 to be bought, 2 ordered (see orderSn). */
    private int softState;
    private String orderSn = "";

    public int getCode() { return code; }
    public void setCode(int code) { this.code = code; }

    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }

    public long getSoftId() { return softId; }
    public void setSoftId(long softId) { this.softId = softId; }

    public int getSoftState() { return softState; }
    public void setSoftState(int softState) { this.softState = softState; }

    public String getOrderSn() { return orderSn; }
    public void setOrderSn(String orderSn) { this.orderSn = orderSn; }
}
