/*
 * Answer of the product category query of a serial number: result code, message and the
 * category (pdt_category; 1 and 2 are battery-test products).
 */
package app.module.upgrade.model;

import java.io.Serializable;

public class ProductCategoryResponse implements Serializable {
    private static final long serialVersionUID = 1L;

    private int code;
    private String message;
    private int pdt_category;

    public int getCode() { return code; }
    public void setCode(int code) { this.code = code; }

    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }

    public int getPdt_category() { return pdt_category; }
    public void setPdt_category(int pdt_category) { this.pdt_category = pdt_category; }
}
