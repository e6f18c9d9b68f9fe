/*
 * Registration date of one connector, as the connector service reports it.
 */
package app.core.pro.net.connector.model;

public class ProductRegDate {
    private String serialNo;
    /** "yyyy-MM-dd" or "yyyy-MM-dd HH:mm:ss". */
    private String regDate;

    public String getSerialNo() {
        return serialNo;
    }

    public String getRegDate() {
        return regDate;
    }
}
