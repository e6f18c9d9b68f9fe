/*
 * Whether this product links the connector through a device link of its own (network or USB,
 * setting "product_device_link").
 */
package app.physics;

import app.core.base.prefs.PrefsHelper;

public class ProductFeatures {
    private static final ProductFeatures INSTANCE = new ProductFeatures();

    public boolean enabled;

    public static ProductFeatures getInstance() {
        PrefsHelper prefs = PrefsHelper.getDefault();
        INSTANCE.enabled = prefs != null && prefs.getBoolean("product_device_link", false);
        return INSTANCE;
    }
}
