/*
 * The current workshop (store) of the signed-in user; an empty one until the store is known.
 */
package app.shared.pro.module.ecology.store;

import app.shared.pro.module.ecology.store.model.StoreInfo;

public class StoreInfoHolder {
    private static final StoreInfoHolder INSTANCE = new StoreInfoHolder();

    /** Never null. */
    public StoreInfo storeInfo = new StoreInfo();

    private StoreInfoHolder() {
    }

    public static StoreInfoHolder getInstance() {
        return INSTANCE;
    }
}
