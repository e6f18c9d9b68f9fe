/*
 * Price of one diagnostic program in the store, as the price service returns it: the product id,
 * the amount and its currency. The grid shows amount and currency together, e.g. "99USD".
 */
package app.data.shop;

import java.io.Serializable;

public class ProductPrice implements Serializable {
    private String productId;
    private String price;
    private String currency;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getPrice() {
        return price == null ? "" : price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCurrency() {
        return currency == null ? "" : currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }
}
