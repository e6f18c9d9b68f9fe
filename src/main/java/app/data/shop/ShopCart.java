/*
 * The store's shopping cart as the program grid sees it: whether the cart is offered, whether a
 * program has been bought (by its master id, from the purchase list the store saved), and opening
 * the store. A program counts as bought only when the saved purchase list names it.
 */
package app.data.shop;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.renvenix.x431pro.activity.onlineshop.OnlineShopActivity;

import java.io.File;

import app.adas.diag.model.CarIcon;
import app.core.base.prefs.PrefsHelper;

public class ShopCart {
    /** Setting: the store offers a cart for programs. */
    public static final String KEY_CART_ENABLED = "is_support_shop_cart";
    /** Setting: comma-separated master ids of the programs bought. */
    public static final String KEY_PURCHASED = "purchased_master_ids";

    private ShopCart() {
    }

    /**
     * The master id of a program: the name of its program folder, i.e. the last element of the
     * path, or the one before it when the last one is a version folder such as "V10.20".
     */
    public static String getMasterId(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File file = new File(path);
        String name = file.getName();
        if (name.matches("[Vv]\\d+(\\.\\d+)*") && file.getParentFile() != null) {
            name = file.getParentFile().getName();
        }
        return TextUtils.isEmpty(name) ? null : name;
    }

    public static boolean isCartEnabled() {
        PrefsHelper prefs = PrefsHelper.getDefault();
        return prefs != null && prefs.getBoolean(KEY_CART_ENABLED, false);
    }

    /** True only when the saved purchase list names the program's master id. */
    public static boolean isPurchased(CarIcon icon) {
        if (icon == null) {
            return false;
        }
        String masterId = getMasterId(icon.getPath());
        PrefsHelper prefs = PrefsHelper.getDefault();
        if (masterId == null || prefs == null) {
            return false;
        }
        String list = prefs.getString(KEY_PURCHASED, "");
        if (TextUtils.isEmpty(list)) {
            return false;
        }
        for (String id : list.split(",")) {
            if (masterId.equalsIgnoreCase(id.trim())) {
                return true;
            }
        }
        return false;
    }

    /** Opens the online store. */
    public static void openCart(Context context) {
        Intent intent = new Intent(context, OnlineShopActivity.class);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
