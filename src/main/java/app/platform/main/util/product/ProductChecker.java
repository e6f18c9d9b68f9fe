/*
 * Whether a connector may use a paid product (e.g. "RESETPROG", immobilizer programming): only
 * when the product is in the connector's list of activated products (setting
 * activated_products_<serial>, a comma list written when the server confirms an activation).
 * Anything else, an empty serial included, is not enabled.
 */
package app.platform.main.util.product;

import android.content.Context;
import android.text.TextUtils;

public final class ProductChecker {

    /** Answer of a check. */
    public static final class Result {
        public final boolean enabled;

        Result(boolean enabled) {
            this.enabled = enabled;
        }
    }

    private final Context context;

    private ProductChecker(Context context) {
        this.context = context;
    }

    public static ProductChecker get(Context context) {
        return new ProductChecker(context);
    }

    public Result check(String product, String serialNo) {
        if (TextUtils.isEmpty(product) || TextUtils.isEmpty(serialNo)) {
            return new Result(false);
        }
        String list = context.getSharedPreferences("settings", Context.MODE_PRIVATE)
                .getString("activated_products_" + serialNo, "");
        for (String item : list.split(",")) {
            if (product.equalsIgnoreCase(item.trim())) {
                return new Result(true);
            }
        }
        return new Result(false);
    }
}
