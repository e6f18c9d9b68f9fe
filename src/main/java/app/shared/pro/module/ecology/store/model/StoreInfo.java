/*
 * The workshop (store) the signed-in user works for, as the ecology service describes it.
 */
package app.shared.pro.module.ecology.store.model;

import java.io.Serializable;

public class StoreInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Both fields start as "", so the empty StoreInfo that StoreInfoHolder keeps until the store
     * is known reports an empty id and name rather than null.
     */
    private String store_id = "";
    private String store_name = "";

    public String getStore_id() {
        return store_id;
    }

    public void setStore_id(String store_id) {
        this.store_id = store_id;
    }

    public String getStore_name() {
        return store_name;
    }

    public void setStore_name(String store_name) {
        this.store_name = store_name;
    }

    @Override
    public String toString() {
        // Prints both fields, e.g. StoreInfo{store_id=12, store_name=Main}.
        return "StoreInfo{store_id=" + store_id + ", store_name=" + store_name + "}";
    }
}
