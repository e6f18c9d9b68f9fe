/*
 * One price of a software package: price, currency, version and the package's display name.
 */
package app.pro.diag.data.api.bean;

import java.io.Serializable;

public class VelreVoPrice implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The text fields start as "", so their getters return an empty string, not null, until a
     * setter stores something else; the price is kept as text and is not parsed here.
     */
    private String price = "";
    /**
     * currencyId is 0 until set; nothing in this class maps an id to a currency.
     */
    private int currencyId;
    private String versionNo = "";
    private String softNameDesc = "";

    public String getPrice() { return price; }
    public void setPrice(String price) { this.price = price; }

    public int getCurrencyId() { return currencyId; }
    public void setCurrencyId(int currencyId) { this.currencyId = currencyId; }

    public String getVersionNo() { return versionNo; }
    public void setVersionNo(String versionNo) { this.versionNo = versionNo; }

    public String getSoftNameDesc() { return softNameDesc; }
    public void setSoftNameDesc(String softNameDesc) { this.softNameDesc = softNameDesc; }
}
