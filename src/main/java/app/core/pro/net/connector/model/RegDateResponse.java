/*
 * Reply of the registration-date query: one entry per serial number asked for.
 */
package app.core.pro.net.connector.model;

import java.util.ArrayList;
import java.util.List;

import app.logic.base.BaseResponse;

public class RegDateResponse extends BaseResponse {
    private List<ProductRegDate> productsRegDateDTOs;

    /** Never null. */
    public List<ProductRegDate> getProductsRegDateDTOs() {
        return productsRegDateDTOs == null ? new ArrayList<ProductRegDate>() : productsRegDateDTOs;
    }
}
