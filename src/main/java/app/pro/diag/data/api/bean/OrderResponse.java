/*
 * Answer of an order request: result code, message and the new order's number (ordersn).
 */
package app.pro.diag.data.api.bean;

import java.io.Serializable;

public class OrderResponse implements Serializable {
    private static final long serialVersionUID = 1L;

    private int code;
    private String message;
    private String ordersn;

    public int getCode() { return code; }
    public void setCode(int code) { this.code = code; }

    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }

    public String getOrdersn() { return ordersn; }
    public void setOrdersn(String ordersn) { this.ordersn = ordersn; }
}
