package app.adas.diag;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import java.io.File;

import app.core.base.prefs.PrefsHelper;
import app.core.main.config.ServerEnv;
import app.core.main.model.remote.RegionInfo;
import app.platform.main.data.model.PurchaseRecord;

/**
 * Network state, server addresses and configuration values from the settings, screen sizes,
 * and a few checks of the device's licence and purchases. Settings read (see PrefsHelper):
 * - "region_" + serial: the serial's sales regions (comma list, default all four);
 * - "smart_diag_purchased_" + serial: a purchase of smart diagnosis is on record (default false);
 * - "special_package_ids": packages always downloaded (default AUTOSEARCH, DEMO, HD_DEMO, EOBD,
 *   EOBD2, EOBDEVI);
 * - any other key read by getSetting / getConfig / getServerUrl.
 * The licence check looks for LICENSE.DAT in the current car serial's folder.
 */
public class NetworkUtils {

    private NetworkUtils() {
    }

    // ---------------------------------------------------------------- network state

    public static boolean isNetworkAvailable(Context context) {
        return AppUtils.isNetworkAvailable(context);
    }

    public static boolean isNetworkConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isNetworkEnabled(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isNetworkOk(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isNetworkReachable(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isOnline(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isOnline() {
        return isNetworkAvailable(null);
    }

    public static boolean isWifi(Context context) {
        return AppUtils.isWifiOnly(context);
    }

    /** The ConnectivityManager type of the active network, -1 when there is none. */
    public static int getNetworkType(Context context) {
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info == null || !info.isConnected() ? -1 : info.getType();
    }

    /** Unbinds the process from a network it was bound to (e.g. the connector's Wi-Fi). */
    public static void releaseNetwork(Context context) {
        if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null && manager.getBoundNetworkForProcess() != null) {
            manager.bindProcessToNetwork(null);
        }
    }

    public static void release(Context context) {
        releaseNetwork(context);
    }

    // ---------------------------------------------------------------- account and device

    public static String getSerialNo(Context context) {
        return AppUtils.getSerialNo(context);
    }

    public static boolean isLoggedIn(Context context) {
        return AppUtils.isLoggedIn(context);
    }

    /** A device serial is set (else the device information must be entered first). */
    public static boolean isAccountReady(Context context) {
        return !TextUtils.isEmpty(AppUtils.getSerialNo(context));
    }

    /** The folder of the current serial. */
    public static String getDeviceDir(Context context) {
        return AppConfig.getSerialRoot(context, AppUtils.getSerialNo(context));
    }

    /** True when the current car serial's folder holds its licence file LICENSE.DAT. */
    public static boolean isLicensed(Context context) {
        String carSerialNo = PrefsHelper.getInstance(context).getString("carSerialNo", "");
        return !TextUtils.isEmpty(carSerialNo)
                && new File(AppConfig.getSerialRoot(context, carSerialNo), "LICENSE.DAT").isFile();
    }

    /** The sales regions of a serial ("region_" + serial). */
    public static RegionInfo getRegion(String serialNo) {
        Context context = PrefsHelper.getAppContext();
        String regions = context == null ? "america,euro,asia,china"
                : PrefsHelper.getInstance(context).getString("region_" + serialNo, "america,euro,asia,china");
        return new RegionInfo(regions);
    }

    /** Whether the serial bought smart diagnosis ("smart_diag_purchased_" + serial). */
    public static PurchaseRecord getPurchaseRecord(String serialNo) {
        Context context = PrefsHelper.getAppContext();
        return new PurchaseRecord(context != null && !TextUtils.isEmpty(serialNo)
                && PrefsHelper.getInstance(context).getBoolean("smart_diag_purchased_" + serialNo, false));
    }

    /** True when the vehicle software folder exists on this device. */
    public static boolean isIconMatch(String path, String name) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /** Packages that are always downloaded with the others ("special_package_ids"). */
    public static boolean isSpecialPackageId(String softPackageId) {
        if (TextUtils.isEmpty(softPackageId)) {
            return false;
        }
        Context context = PrefsHelper.getAppContext();
        String ids = context == null ? null
                : PrefsHelper.getInstance(context).getString("special_package_ids", null);
        if (TextUtils.isEmpty(ids)) {
            ids = "AUTOSEARCH,DEMO,HD_DEMO,EOBD,EOBD2,EOBDEVI";
        }
        for (String id : ids.split(",")) {
            if (id.trim().equalsIgnoreCase(softPackageId)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isStandardPackage(String softPackageId) {
        return isSpecialPackageId(softPackageId);
    }

    /** The offline usage limit is checked (on in the standard edition). */
    public static boolean isOfflineCheckEnabled(Context context) {
        return AppUtils.flag(context, "offline_check_enabled");
    }

    // ---------------------------------------------------------------- settings and addresses

    /** A configuration value from the settings, "" when none. */
    public static String getSetting(Context context, String key) {
        return PrefsHelper.getInstance(context).getString(key, "");
    }

    public static String getConfigValue(Context context, String key) {
        return getSetting(context, key);
    }

    /** A configuration value from the settings, defValue when none. */
    public static String getConfig(Context context, String key, String defValue) {
        String value = getSetting(context, key);
        return TextUtils.isEmpty(value) ? defValue : value;
    }

    /**
     * A service address: the one stored under key, else defaultUrl; either is moved to the
     * configured server (ServerEnv.resolve).
     */
    public static String getServerUrl(Context context, String key, String defaultUrl) {
        return ServerEnv.resolve(context, getConfig(context, key, defaultUrl));
    }

    // ---------------------------------------------------------------- files

    /** The MD5 of a file in lower-case hex (as ApkUtils.getFileMd5). */
    public static String getFileMd5(String path) throws java.security.NoSuchAlgorithmException, java.io.IOException {
        return app.launch.pro.utils.ApkUtils.getFileMd5(path);
    }

    // ---------------------------------------------------------------- clicks

    public static boolean isFastDoubleClick() {
        return AppUtils.isFastClick();
    }

    /** True when a click comes within interval ms of the previous one. */
    public static boolean isDuplicateClick(long interval) {
        return AppUtils.isDuplicateClick(interval, 0);
    }

    // ---------------------------------------------------------------- screen

    public static int dpToPx(float dp, Context context) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    /** A dimension resource in pixels. */
    public static int getDimenPx(Context context, int resId) {
        return context.getResources().getDimensionPixelSize(resId);
    }

    public static int dimenPx(Context context, int resId) {
        return getDimenPx(context, resId);
    }

    public static int getDimen(Context context, int resId) {
        return getDimenPx(context, resId);
    }

    public static int getDimension(Context context, int resId) {
        return getDimenPx(context, resId);
    }

    public static int getDimensionPx(Context context, int resId) {
        return getDimenPx(context, resId);
    }

    public static int getDimensionSize(Context context, int resId) {
        return getDimenPx(context, resId);
    }

    public static int getDimenSize(Context context, int resId) {
        return getDimenPx(context, resId);
    }

    /** Colours the status bar of a themed-header activity like its title bar. */
    public static void applyHomeStyle(Context context) {
        if (context instanceof Activity && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int color = AppUtils.getAttrColor(context, android.R.attr.colorPrimaryDark);
            if (color != 0) {
                ((Activity) context).getWindow().setStatusBarColor(color);
            }
        }
    }

    // ---------------------------------------------------------------- edition flags

    public static boolean useAliasName() {
        return AppUtils.flag(null, "alias_name");
    }

    public static boolean isSerifFontEnabled() {
        return AppUtils.flag(null, "serif_font");
    }

    public static boolean isFontSupported() {
        return AppUtils.flag(null, "heavy_font");
    }

    public static boolean useHeavyFont() {
        return isFontSupported();
    }

    public static boolean needsCustomFont() {
        return isFontSupported();
    }

    // ---------------------------------------------------------------- hidden switches

    /**
     * Counts quick taps; the fifth tap within three seconds switches on factory mode for the
     * demo software screen.
     */
    public static class FactoryModeSwitch {
        public boolean activated;
        private int taps;
        private long firstTap;

        public void tryActivate() {
            long now = SystemClock.elapsedRealtime();
            if (taps == 0 || now - firstTap > 3000L) {
                taps = 0;
                firstTap = now;
            }
            taps++;
            if (taps >= 5) {
                activated = true;
                taps = 0;
            }
        }
    }

    /** Five quick taps show or hide the given rows (developer rows of the settings screen). */
    public static class Switcher {
        private int taps;
        private long firstTap;

        public void toggle(View... views) {
            long now = SystemClock.elapsedRealtime();
            if (taps == 0 || now - firstTap > 3000L) {
                taps = 0;
                firstTap = now;
            }
            taps++;
            if (taps < 5) {
                return;
            }
            taps = 0;
            for (View view : views) {
                if (view != null) {
                    view.setVisibility(view.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                }
            }
        }
    }
}
