package app.adas.diag;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.TypedValue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Edition flags, the device serial number, screen class and small device checks.
 * <p>
 * Everything is read from the app's "settings" SharedPreferences: the connector serial number
 * under "serialNo", and each edition flag as a boolean "flag_&lt;name&gt;" (false when unset,
 * which is the standard edition). The flags:
 * flag_aid_seal, flag_aid_seal_variant (report without seals), flag_comment_info (report comment
 * block), flag_license_plate_diag, flag_make_first_layout (report layout with the make first),
 * flag_hide_software_version, flag_hide_year_and_model (report header), flag_hide_buy_button,
 * flag_hide_buy_option, flag_dedicated (device dedicated to one make), flag_paypal_pin_card,
 * flag_special_edition.
 */
public class AdasUtils {
    public static final String SETTINGS = "settings";
    public static final String KEY_SERIAL_NO = "serialNo";
    /** How many entries a history list (e.g. of VINs) keeps. */
    public static final int HISTORY_SIZE = 20;

    private AdasUtils() {
    }

    // ---- edition flags ----

    public static boolean isAidSealProduct(Context context) {
        return flag(context, "aid_seal");
    }

    public static boolean isAidSealVariant(Context context) {
        return flag(context, "aid_seal_variant");
    }

    public static boolean isCommentInfoEnabled(Context context) {
        return flag(context, "comment_info");
    }

    public static boolean isLicensePlateDiagEnabled() {
        return flag(AdasPaths.getAppContext(), "license_plate_diag");
    }

    public static boolean isMakeFirstLayout() {
        return flag(AdasPaths.getAppContext(), "make_first_layout");
    }

    public static boolean isSoftwareVersionHidden(Context context) {
        return flag(context, "hide_software_version");
    }

    public static boolean isYearAndModelHidden(Context context) {
        return flag(context, "hide_year_and_model");
    }

    public static boolean hidesBuyButton(Context context) {
        return flag(context, "hide_buy_button");
    }

    public static boolean hidesBuyOption(Context context) {
        return flag(context, "hide_buy_option");
    }

    public static boolean isDedicated(Context context) {
        return flag(context, "dedicated");
    }

    public static boolean isPayPalPinCardEnabled(Context context) {
        return flag(context, "paypal_pin_card");
    }

    public static boolean isSpecialEdition(Context context) {
        return flag(context, "special_edition");
    }

    private static boolean flag(Context context, String name) {
        return context != null && prefs(context).getBoolean("flag_" + name, false);
    }

    // ---- device ----

    /** The serial number of the connector in use (empty when none is stored). */
    public static String getDeviceSerial(Context context) {
        return context == null ? "" : prefs(context).getString(KEY_SERIAL_NO, "");
    }

    public static String getDeviceId() {
        return getDeviceSerial(AdasPaths.getAppContext());
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** True when a network connection is up. */
    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Puts value first in the history list stored under key (comma-separated, newest first,
     * without repeats, at most HISTORY_SIZE entries). Empty values are not stored.
     */
    public static void cacheVin(Context context, String value, String key) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        String stored = prefs(context).getString(key, "");
        List<String> list = new ArrayList<>();
        list.add(value);
        if (!TextUtils.isEmpty(stored)) {
            for (String item : Arrays.asList(stored.split(","))) {
                if (!item.isEmpty() && !item.equals(value) && list.size() < HISTORY_SIZE) {
                    list.add(item);
                }
            }
        }
        prefs(context).edit().putString(key, TextUtils.join(",", list)).apply();
    }

    // ---- screen ----

    /** A tablet: the screen is of the large or extra-large class. */
    public static boolean isTablet(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /** A large screen: the extra-large class (10-inch tablets and up). */
    public static boolean isLargeScreen(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }

    /** The resource id the theme gives the attribute (0 when it gives none). */
    public static int resolveAttr(Context context, int attr) {
        TypedValue value = new TypedValue();
        return context.getTheme().resolveAttribute(attr, value, true) ? value.resourceId : 0;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE);
    }
}
