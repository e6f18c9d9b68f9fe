/*
 * Static helpers that answer most questions from the "settings" file: each read goes through
 * prefs, which uses the helper of the given context or the process-wide default when the context
 * is null. Every edition flag goes through flag(context, name), whose unset default is true only
 * for names in STANDARD_FLAGS, and many public names are aliases that forward to one
 * implementation with the same arguments. Serial kinds are decided by prefix lists and stored
 * serials, and gates such as checkSerialNo and checkConnected show a toast before refusing.
 * Navigation helpers end in startIntent, which adds FLAG_ACTIVITY_NEW_TASK for a non-activity
 * context and logs instead of throwing when no activity matches. The only mutable static state is
 * the last click time and id used by the click throttle.
 */
package app.adas.diag;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.FileUriExposedException;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.BaseActivity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.adas.diag.model.CarIcon;
import app.core.base.prefs.PrefsHelper;
import app.core.main.config.ServerEnv;
import app.core.main.utils.repository.DiagnoseDatabase;
import app.core.pro.module.user.bean.ShopInfo;

/**
 * App-wide helpers: the device serial number and its kind, product and edition flags, theme
 * attributes, installed apps, click throttling, formatting and screen navigation.
 *
 * Network, locale and screen facts come from the system; everything else from the "settings"
 * file read through PrefsHelper (see there). Keys:
 * - "serialNo", "carSerialNo", "heavydutySerialNo", "carAndHeavydutySerialNo": the stored serials.
 * - "heavyduty_serial_prefixes" (default "9864"), "car_and_heavyduty_serial_prefixes" (default
 *   "9865"): a serial starting with one of these is a heavy-duty or a car-and-heavy-duty
 *   serial; any other non-empty serial is a car serial. A serial equal to one stored under the
 *   kind's key is of that kind as well.
 * - "unsupported_serial_prefixes" (default "98524,98454"): serials no supported feature accepts.
 * - "blocked_serials" (comma list, default empty): the blacklist stored by the blacklist check;
 *   "discontinued" (default false): the server stopped this device; "service_expire_time"
 *   (ms, default 0 = none): end of the service period. All three block diagnosis.
 * - "edition" (default "standard"); "flag_NAME" (default false unless listed in
 *   STANDARD_FLAGS): the edition flags; NAME is the flag method's name without a leading "is",
 *   in snake case (isRedBrand reads "flag_red_brand", hideRemoteInfo "flag_hide_remote_info");
 *   names for one concept share a key (isMatco, isMatcoVersion, useMatcoLayout: "flag_matco").
 * - "soft_id_map" (id=mapped,...): software ids of online programming; "product_features"
 *   (comma list): features of the product; "soft_version_" + VIN: software version last used.
 * - "deviceSerialNo": serial of the last connected connector; "shop_*": the workshop data.
 * - "server_base_url": moves the cloud addresses to another server (see ServerEnv).
 * - "Measuresion" (0 metric, 1 imperial), "login_state", "token", "user_id", "login_username",
 *   "user_email": unit and login data written by the settings and login screens.
 */
public class AppUtils {

    /**
     * Tag of the warning and debug log lines written by startIntent, openFile and logRequest.
     */
    private static final String TAG = "AppUtils";

    /** Flags that are on in the standard edition. */
    private static final List<String> STANDARD_FLAGS = Arrays.asList(
            "supported_device", "speech_enabled", "search_enabled", "vin_supported",
            "diagnose_enabled", "qr_scan_enabled", "show_price", "sort_enabled",
            "training_enabled", "health_diagnose_enabled", "serial_sync_enabled",
            "car_list_supported", "icon_switch_supported", "my_order_supported",
            "soft_order_supported", "software_status_supported", "clear_supported",
            "title_menu_enabled", "login_supported",
            "serial_check_enabled", "offline_check_enabled", "needs_authorization_check");

    /**
     * Time of the last click seen by isDuplicateClick, in SystemClock.elapsedRealtime
     * milliseconds; it and lastClickId are only read and written inside the synchronized
     * isDuplicateClick, so the pair stays consistent across threads. Starting at 0, a first click
     * with id 0 counts as a duplicate only within 500 ms of boot.
     */
    private static long lastClickTime;
    /**
     * View id of the last click; a click with another id never counts as a duplicate, and
     * isFastClick always uses 0.
     */
    private static int lastClickId;

    // ---------------------------------------------------------------- settings

    private static PrefsHelper prefs(Context context) {
        // A non-null context selects the helper for that context; with no context the default
        // helper is used, which the readers below allow to be null.
        if (context != null) {
            return PrefsHelper.getInstance(context);
        }
        return PrefsHelper.getDefault();
    }

    private static String setting(Context context, String key, String defValue) {
        PrefsHelper helper = prefs(context);
        // A missing helper yields the caller's default, so reads before settings are available
        // behave like an empty settings file.
        return helper == null ? defValue : helper.getString(key, defValue);
    }

    /** Reads the edition flag "flag_" + name; see the class comment for the defaults. */
    public static boolean flag(Context context, String name) {
        PrefsHelper helper = prefs(context);
        // Example: flag(ctx, "search_enabled") with nothing stored returns true because the name
        // is in STANDARD_FLAGS, while flag(ctx, "red") returns false; a stored boolean overrides
        // either default, and the same defaults apply when there is no helper.
        boolean defValue = STANDARD_FLAGS.contains(name);
        return helper == null ? defValue : helper.getBoolean("flag_" + name, defValue);
    }

    private static boolean flag(String name) {
        // Context-free form used by the no-argument flag methods below; it reads through the
        // default helper.
        return flag(null, name);
    }

    /** The edition name, "standard" unless a setting names another. */
    private static String getEdition(Context context) {
        return setting(context, "edition", "standard");
    }

    /** True in the standard edition (setting "edition"). */
    public static boolean isStandardEdition(Context context) {
        // The stored name is compared exactly and case-sensitively, so "Standard" or an empty
        // stored string counts as a non-standard edition.
        return "standard".equals(getEdition(context));
    }

    public static boolean isStandardDevice(Context context) {
        return isStandardEdition(context);
    }

    public static boolean isStandardMode(Context context) {
        return isStandardEdition(context);
    }

    private static List<String> listSetting(Context context, String key, String defValue) {
        // Returns a new mutable list on every call, which saveHistory edits in place before
        // writing it back.
        List<String> out = new ArrayList<String>();
        // Parts are trimmed and blank ones dropped. Example: " 9864, ,9865 " gives [9864, 9865],
        // and an empty setting gives an empty list, so no prefix list can ever contain an empty
        // prefix.
        for (String part : setting(context, key, defValue).split(",")) {
            if (!part.trim().isEmpty()) {
                out.add(part.trim());
            }
        }
        return out;
    }

    private static boolean startsWithAny(String text, List<String> prefixes) {
        // Null or empty text matches nothing, and an empty prefix list matches nothing.
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        for (String prefix : prefixes) {
            if (text.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    /** Writes pending settings to disk. */
    public static void commitPreferences() {
        // Only the default helper is flushed; when it does not exist the call does nothing.
        PrefsHelper helper = PrefsHelper.getDefault();
        if (helper != null) {
            helper.commit();
        }
    }

    // ---------------------------------------------------------------- device serial

    /** The current device serial number ("serialNo"), "" when none is set. */
    public static String getSerialNo(Context context) {
        String serialNo = setting(context, "serialNo", "");
        // Guards against a null coming back from the helper, so every caller can use the result
        // without a null check.
        return serialNo == null ? "" : serialNo;
    }

    /**
     * This and the next six methods return getSerialNo unchanged under other names.
     */
    public static String getSerialNumber(Context context) {
        return getSerialNo(context);
    }

    public static String getDeviceId(Context context) {
        return getSerialNo(context);
    }

    public static String getPageId(Context context) {
        return getSerialNo(context);
    }

    public static String getPageName(Context context) {
        return getSerialNo(context);
    }

    public static String getChannelCode(Context context) {
        return getSerialNo(context);
    }

    public static String getAppInfo(Context context) {
        return getSerialNo(context);
    }

    public static String getCardNo(Context context) {
        return getSerialNo(context);
    }

    /** The serial with the app version, e.g. "986490001234-V1.2.3", for statistics. */
    public static String getDeviceLabel(Context context) {
        // Example: serial "A1" and version name "2.0" give "A1-2.0"; with no serial the label
        // starts with "-", and with an unknown version it ends with it.
        return getSerialNo(context) + "-" + getDeviceVersion(context);
    }

    /** The app's version name, "" when unknown. */
    public static String getDeviceVersion(Context context) {
        // Any failure, including a null context or an unknown package, is caught and reported as
        // an empty version.
        try {
            String name = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }

    /** The diagnostic software version stored for a VIN by the diagnosis ("soft_version_" + vin). */
    public static String getVehicleSoftVersion(Context context, String vin) {
        // The key is plain concatenation, so the VIN must match the one the diagnosis stored
        // exactly, case included; an unknown VIN gives "".
        return setting(context, "soft_version_" + vin, "");
    }

    /** Stores the connected device's serial as the current one when it is of a known kind. */
    public static void applyDeviceVersion(Context context, String deviceSerialNo, String currentSerialNo) {
        // Nothing is written for an empty serial or one that is already current, so repeated
        // reports of the same connector leave the kind keys alone.
        if (TextUtils.isEmpty(deviceSerialNo) || deviceSerialNo.equals(currentSerialNo)) {
            return;
        }
        // Precondition: this context must have a helper, because every branch below writes through
        // it without a fallback.
        PrefsHelper helper = prefs(context);
        // Heavy-duty is tested before car-and-heavy-duty, so a serial passing both tests is filed
        // as heavy-duty, and anything passing neither lands under carSerialNo. Example with
        // default prefixes: 986512345 is stored under carAndHeavydutySerialNo.
        if (isHeavydutySerial(deviceSerialNo, context)) {
            helper.putString("heavydutySerialNo", deviceSerialNo);
        } else if (isCarAndHeavydutySerial(deviceSerialNo, context)) {
            helper.putString("carAndHeavydutySerialNo", deviceSerialNo);
        } else {
            helper.putString("carSerialNo", deviceSerialNo);
        }
        // Written after the kind key in every branch, so the current serial changes whichever kind
        // the serial is.
        helper.putString("serialNo", deviceSerialNo);
    }

    /** Makes serialNo the current serial and tells the handler with message what. */
    public static void switchSerialNo(String serialNo, Context context, Handler handler, int what,
                                      boolean refresh) {
        PrefsHelper helper = prefs(context);
        // The upgrade key is written together with the current serial so the two cannot point at
        // different devices after a switch.
        helper.putString("serialNo", serialNo);
        // the upgrade centre lists, installs and reopens with the serial chosen here
        helper.putString("savedUpgradeSerialNo", serialNo);
        // A false refresh leaves any earlier refresh_upgrade value untouched rather than clearing
        // it.
        if (refresh) {
            helper.putBoolean("refresh_upgrade", true);
        }
        if (handler != null) {
            // The message carries the serial as obj and is sent only after the settings calls, so
            // the handler can read the new serial back.
            handler.obtainMessage(what, serialNo).sendToTarget();
        }
    }

    // ---------------------------------------------------------------- serial kinds

    /** True for a heavy-duty serial (prefix list "heavyduty_serial_prefixes" or the stored one). */
    public static boolean isHeavydutySerial(String serialNo, Context context) {
        if (TextUtils.isEmpty(serialNo)) {
            return false;
        }
        // Example with default settings: 986400001 starts with 9864 and is heavy-duty; 986500001
        // is not, unless it equals the stored heavydutySerialNo. Both lists are read anew on each
        // call.
        return serialNo.equals(setting(context, "heavydutySerialNo", ""))
                || startsWithAny(serialNo, listSetting(context, "heavyduty_serial_prefixes", "9864"));
    }

    /** True for a serial that serves cars and heavy-duty vehicles. */
    public static boolean isCarAndHeavydutySerial(String serialNo, Context context) {
        if (TextUtils.isEmpty(serialNo)) {
            return false;
        }
        // Same rule as isHeavydutySerial with the car-and-heavy-duty key and the default prefix
        // 9865.
        return serialNo.equals(setting(context, "carAndHeavydutySerialNo", ""))
                || startsWithAny(serialNo,
                listSetting(context, "car_and_heavyduty_serial_prefixes", "9865"));
    }

    /** True for a car serial: any other non-empty serial. */
    public static boolean isCarSerial(String serialNo, Context context) {
        // Car is whatever the other two tests reject; the stored carSerialNo is not consulted.
        // Example: 985000001 matches neither default prefix and is a car serial.
        return !TextUtils.isEmpty(serialNo) && !isHeavydutySerial(serialNo, context)
                && !isCarAndHeavydutySerial(serialNo, context);
    }

    /**
     * This and the next five methods forward to isHeavydutySerial with the same arguments, so all
     * six always agree.
     */
    public static boolean isHeavyDutySerial(String serialNo, Context context) {
        return isHeavydutySerial(serialNo, context);
    }

    public static boolean isHeavydutySerialNo(String serialNo, Context context) {
        return isHeavydutySerial(serialNo, context);
    }

    public static boolean isHdSerialNo(String serialNo, Context context) {
        return isHeavydutySerial(serialNo, context);
    }

    public static boolean isRestrictedSerial(String serialNo, Context context) {
        return isHeavydutySerial(serialNo, context);
    }

    public static boolean isNewRegion(String serialNo, Context context) {
        return isHeavydutySerial(serialNo, context);
    }

    public static boolean hasSerial(String serialNo, Context context) {
        return isHeavydutySerial(serialNo, context);
    }

    /**
     * Forwards to the car-and-heavy-duty test, not to the heavy-duty one like its neighbours.
     */
    public static boolean isKnownSerial(String serialNo, Context context) {
        return isCarAndHeavydutySerial(serialNo, context);
    }

    /** Kinds of the upgrade screen's serial list: A car, B heavy-duty, C car and heavy-duty. */
    public static boolean isTypeA(String serialNo, Context context) {
        // A excludes B and C by definition; B and C overlap only for a serial passing both tests,
        // such as one stored under both kind keys; an empty serial is none of the three.
        return isCarSerial(serialNo, context);
    }

    public static boolean isTypeB(String serialNo, Context context) {
        return isHeavydutySerial(serialNo, context);
    }

    public static boolean isTypeC(String serialNo, Context context) {
        return isCarAndHeavydutySerial(serialNo, context);
    }

    /** ADAS: a car serial calibrates in the common mode. */
    public static boolean isAdasCommonSerialNo(String serialNo, Context context) {
        // Same test as isCarSerial, so a car-and-heavy-duty serial is not in the common mode by
        // this check.
        return isCarSerial(serialNo, context);
    }

    /** ADAS: a heavy-duty serial calibrates in the heavy-duty mode. */
    public static boolean isAdasHdSerialNo(String serialNo, Context context) {
        // Same test as isHeavydutySerial, prefix list and stored heavy-duty serial included.
        return isHeavydutySerial(serialNo, context);
    }

    /** ADAS: a car-and-heavy-duty serial may use both modes. */
    public static boolean isAdasCommonAndHdSerialNo(String serialNo, Context context) {
        // Same test as isCarAndHeavydutySerial; with defaults, only serials starting with 9865 or
        // equal to the stored one pass.
        return isCarAndHeavydutySerial(serialNo, context);
    }

    /** ADAS licence: only a car-and-heavy-duty serial carries both calibration modes. */
    public static boolean isLicensed(String serialNo, Context context) {
        // Example with defaults: 986500001 is licensed, while a car serial such as 985000001 and a
        // heavy-duty one such as 986400001 are not.
        return isCarAndHeavydutySerial(serialNo, context);
    }

    public static boolean isSerialNoActivated(String serialNo, Context context) {
        return isLicensed(serialNo, context);
    }

    /** ADAS: the serial matches the common (non heavy-duty) mode. */
    public static boolean isSerialMatched(String serialNo, Context context) {
        // Only heavy-duty is excluded, so car-and-heavy-duty serials match as well as car serials.
        return !TextUtils.isEmpty(serialNo) && !isHeavydutySerial(serialNo, context);
    }

    /** Empty serials and those with an unsupported prefix are refused. */
    public static boolean isSerialNotSupported(String serialNo, Context context) {
        // Example with defaults: 985240001 and 984540001 are refused, as is an empty serial; the
        // prefix list is read on every call, so a changed setting applies at once.
        return TextUtils.isEmpty(serialNo) || startsWithAny(serialNo,
                listSetting(context, "unsupported_serial_prefixes", "98524,98454"));
    }

    /**
     * Only emptiness is checked here; format and prefixes are not.
     */
    public static boolean isInvalidSerial(String serialNo) {
        return TextUtils.isEmpty(serialNo);
    }

    public static boolean isValidSerial(String serialNo) {
        return !TextUtils.isEmpty(serialNo);
    }

    public static boolean isBlank(String text) {
        // Whitespace-only text is blank here but not empty for isEmpty and isNullOrEmpty below.
        return text == null || text.trim().isEmpty();
    }

    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }

    public static boolean isNullOrEmpty(String text) {
        return TextUtils.isEmpty(text);
    }

    /** Settings keys of the upgrade badge counts of car and heavy-duty software. */
    public static String getCarUpgradeCountKey() {
        // Returns the settings key, not a count; readers fetch the number stored under it. C()
        // returns the same key.
        return "unupdateSoftwareNum";
    }

    public static String getHeavyUpgradeCountKey() {
        // Heavy-duty counterpart of the car key; D() returns the same string.
        return "unupdateSoftwareNumForHeavyduty";
    }

    // ---------------------------------------------------------------- blocks and expiry

    /** True when the current serial is on the stored blacklist. */
    public static boolean isBlockedDevice(Context context) {
        String serialNo = getSerialNo(context);
        // Entries are trimmed and compared exactly and case-sensitively, so a serial that is only
        // a prefix of an entry is not blocked; no serial means not blocked.
        return !TextUtils.isEmpty(serialNo)
                && listSetting(context, "blocked_serials", "").contains(serialNo);
    }

    /** True when the server discontinued this device or its service period ended. */
    public static boolean isDiscontinued(Context context) {
        PrefsHelper helper = prefs(context);
        if (helper == null) {
            return false;
        }
        // 0 means no end date. Example: an end of 5000 with the clock at 6000 gives true; at 4000
        // it gives false, unless the discontinued flag is set.
        long expire = helper.getLong("service_expire_time", 0L);
        return helper.getBoolean("discontinued", false)
                || (expire > 0L && System.currentTimeMillis() > expire);
    }

    public static boolean isDiagnoseDiscontinued(Context context) {
        return isDiscontinued(context);
    }

    /** Diagnosis is blocked for a blacklisted or discontinued device. */
    public static boolean isDiagBlocked(Context context) {
        // Either condition alone blocks; the blacklist is checked first.
        return isBlockedDevice(context) || isDiscontinued(context);
    }

    public static boolean isAdasBlocked(Context context) {
        return isDiagBlocked(context);
    }

    /**
     * True when the battery test software (area BMS) is installed for the current serial: the
     * home's battery entry then opens the battery test, otherwise the download or the purchase.
     */
    public static boolean isBatteryTestInstalled(Context context) {
        // The serial is read from settings on each call, so switching serials changes the answer;
        // any returned entry counts as installed.
        return !DiagnoseDatabase.getInstance(context)
                .queryIconsIn("BMS", getSerialNo(context), false).isEmpty();
    }

    /** True when a day or more has passed since the given time (ms). */
    public static boolean isTimeExpired(long lastTime) {
        // A day is 24 × 60 × 60 × 1000 = 86,400,000 ms; exactly one day later already counts, a
        // lastTime of 0 is always expired, and a lastTime in the future never is.
        return System.currentTimeMillis() - lastTime >= 24L * 60 * 60 * 1000;
    }

    // ---------------------------------------------------------------- gates before diagnosis

    /**
     * The common gate before diagnosis: a serial must be set and the device must be neither
     * blacklisted nor discontinued. Shows why when it refuses.
     */
    public static boolean checkSerialNo(Context context) {
        // A missing serial is reported before the block check, so at most one toast shows and the
        // blacklist is not consulted.
        if (TextUtils.isEmpty(getSerialNo(context))) {
            showToast(context, R.string.utils_serial_missing);
            return false;
        }
        if (isDiagBlocked(context)) {
            showToast(context, R.string.utils_device_blocked);
            return false;
        }
        return true;
    }

    /**
     * The mode is ignored; this and the gate aliases below through isDeviceReady all run
     * checkSerialNo unchanged.
     */
    public static boolean checkSerialNo(Context context, int mode) {
        return checkSerialNo(context);
    }

    public static boolean checkPermission(Context context, int mode) {
        return checkSerialNo(context);
    }

    /** The serial check, then the login: a user who is not logged in is asked to log in. */
    public static boolean checkLogin(Context context, int mode) {
        // Login is asked for only after the serial gate passes, so the user sees at most one toast
        // per call.
        if (!checkSerialNo(context)) {
            return false;
        }
        if (!isLoggedIn(context)) {
            showToast(context, R.string.login_tip);
            return false;
        }
        return true;
    }

    public static boolean checkDeviceState(Context context, int mode) {
        return checkSerialNo(context);
    }

    public static boolean checkDiagnoseAllowed(Context context, int mode) {
        return checkSerialNo(context);
    }

    public static boolean checkVinPermission(Context context, int mode) {
        return checkSerialNo(context);
    }

    public static boolean checkDiagnoseReady(Context context) {
        return checkSerialNo(context);
    }

    public static boolean checkDevice(Context context) {
        return checkSerialNo(context);
    }

    public static boolean canDiagnose(Context context) {
        return checkSerialNo(context);
    }

    public static boolean isDeviceReady(Context context) {
        return checkSerialNo(context);
    }

    /** Quiet form of the gate: a serial is set and diagnosis is not blocked. */
    public static boolean isSerialReady(Context context) {
        // Same two conditions as checkSerialNo but shows nothing, so a screen can decide what to
        // show without disturbing the user.
        return !TextUtils.isEmpty(getSerialNo(context)) && !isDiagBlocked(context);
    }

    /**
     * This and the next two methods return isSerialReady unchanged.
     */
    public static boolean isSerialChecked(Context context) {
        return isSerialReady(context);
    }

    public static boolean isAuthorized(Context context) {
        return isSerialReady(context);
    }

    public static boolean isReady(Context context) {
        return isSerialReady(context);
    }

    /** True when a connector reported its serial ("deviceSerialNo") in this install. */
    public static boolean isConnectorReady(Context context) {
        // Any non-empty deviceSerialNo counts, whether or not it equals the current serialNo.
        return !TextUtils.isEmpty(setting(context, "deviceSerialNo", ""));
    }

    public static boolean isDeviceConnected(Context context) {
        return isConnectorReady(context);
    }

    /** A device-information dialog is needed while no serial is set. */
    public static boolean needsDeviceInfo(Context context) {
        // Only the stored serial matters; a blocked device with a serial does not need the dialog
        // by this test.
        return TextUtils.isEmpty(getSerialNo(context));
    }

    /** Network gate with a message when there is no network. */
    public static boolean checkConnected(Context context) {
        // Uses the quiet network test and adds the toast; a null context falls back to the app
        // context there.
        if (!isNetworkAvailable(context)) {
            showToast(context, R.string.utils_network_unavailable);
            return false;
        }
        return true;
    }

    public static boolean checkConnection(Context context) {
        return checkConnected(context);
    }

    // ---------------------------------------------------------------- login and user

    /** Logged in: a token is stored and the login state is "1". */
    public static boolean isLoggedIn(Context context) {
        // Both must hold: a non-empty token and login_state exactly "1"; a missing state reads
        // "0".
        return !TextUtils.isEmpty(setting(context, "token", ""))
                && "1".equals(setting(context, "login_state", "0"));
    }

    public static boolean isLoginRequired(Context context) {
        return !isLoggedIn(context);
    }

    /** A guest session: logged in without a user id. */
    public static boolean isGuestLogin(Context context) {
        // A guest still passes isLoggedIn; only the empty user_id marks the difference.
        return isLoggedIn(context) && TextUtils.isEmpty(setting(context, "user_id", ""));
    }

    public static String getUserName(Context context) {
        return setting(context, "login_username", "");
    }

    public static String getUserEmail(Context context) {
        return setting(context, "user_email", "");
    }

    /** 0 metric, 1 imperial ("Measuresion"). */
    public static int getUnitType(Context context) {
        PrefsHelper helper = prefs(context);
        // With no helper the unit is metric; any stored number other than 0 and 1 is returned as
        // it is.
        return helper == null ? 0 : helper.getInt("Measuresion", 0);
    }

    public static int getConversionType(Context context) {
        return getUnitType(context);
    }

    // ---------------------------------------------------------------- server addresses

    /**
     * Moves a placeholder address to the configured server (ServerEnv.resolve) and appends
     * the serial number as "sn" when the address has none.
     */
    public static String buildUrl(Context context, String url) {
        // A null address is treated as empty before ServerEnv maps it.
        String result = ServerEnv.resolve(context, url == null ? "" : url);
        String serialNo = getSerialNo(context);
        // Example: serial "AB 12" and a resolved address with query x=1 gives one ending in
        // x=1&sn=AB%2012; an address without "?" gets "?sn=..." instead. Nothing is added when the
        // address is empty, no serial is set, or an sn parameter exists.
        if (!TextUtils.isEmpty(result) && !TextUtils.isEmpty(serialNo)
                && Uri.parse(result).getQueryParameter("sn") == null) {
            result += (result.contains("?") ? "&" : "?") + "sn=" + Uri.encode(serialNo);
        }
        return result;
    }

    /** The mall page for a serial number. */
    public static String getShoppingUrl(Context context, String serialNo) {
        // A null serial becomes an empty sn; lan is the bare language code from getLanguage, such
        // as "de".
        return ServerEnv.resolve(context, "http://mall.example/mall/index?sn="
                + Uri.encode(serialNo == null ? "" : serialNo) + "&lan=" + getLanguage());
    }

    /** The technical data page for the current serial. */
    public static String getTechDataUrl(Context context) {
        return ServerEnv.resolve(context, "http://repair.example/techdata/index?sn="
                + Uri.encode(getSerialNo(context)) + "&lan=" + getLanguage());
    }

    /** The bought software of the current serial. */
    private static String getPurchaseListUrl(Context context) {
        // Uses the stored current serial, unlike getShoppingUrl, which takes the serial as an
        // argument.
        return ServerEnv.resolve(context, "http://mall.example/mall/orders?sn="
                + Uri.encode(getSerialNo(context)));
    }

    // ---------------------------------------------------------------- locale

    public static String getLanguage() {
        // The default locale's language code alone, such as "en", with no region part.
        return Locale.getDefault().getLanguage();
    }

    public static String getCurrentLanguage() {
        return getLanguage();
    }

    public static String getCountryCode() {
        return Locale.getDefault().getCountry();
    }

    public static boolean isChineseLanguage() {
        // Language only: a user whose language is Chinese but whose country is not CN passes this
        // and fails isChineseRegion.
        return "zh".equalsIgnoreCase(getLanguage());
    }

    public static boolean isChineseRegion() {
        // Country only; the wrappers below that take a context ignore it.
        return "CN".equalsIgnoreCase(getCountryCode());
    }

    public static boolean isChinaRegion(Context context) {
        return isChineseRegion();
    }

    public static boolean isLocalRegion(Context context) {
        return isChineseRegion();
    }

    public static boolean isForeignRegion() {
        // True for every country other than CN, including an empty country code.
        return !isChineseRegion();
    }

    public static boolean isOverseasRegion(Context context) {
        return !isChineseRegion();
    }

    public static boolean isOverseasCheck(Context context) {
        return !isChineseRegion();
    }

    public static boolean isUsRegion(Context context) {
        // Compared case-insensitively against the default locale's country; the context is
        // ignored.
        return "US".equalsIgnoreCase(getCountryCode());
    }

    public static boolean isUsUser(Context context) {
        return isUsRegion(context);
    }

    public static boolean isAustraliaRegion(Context context) {
        return "AU".equalsIgnoreCase(getCountryCode());
    }

    /** The car's local (Chinese) name is shown for the Chinese language. */
    public static boolean isChineseName(Context context) {
        return isChineseLanguage();
    }

    // ---------------------------------------------------------------- device and screen

    public static boolean isTabletDevice(Context context) {
        // Falls back to the app context when none is given; with neither, the answer is false, so
        // such callers are treated as phones.
        Context ctx = context != null ? context : PrefsHelper.getAppContext();
        // smallestScreenWidthDp does not change with rotation, so a tablet stays a tablet in both
        // orientations; the threshold is 600 dp.
        return ctx != null && ctx.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isTabletDevice() {
        return isTabletDevice(null);
    }

    public static boolean isTablet() {
        return isTabletDevice(null);
    }

    public static boolean isPadDevice(Context context) {
        return isTabletDevice(context);
    }

    public static boolean isPad(Context context) {
        return isTabletDevice(context);
    }

    public static boolean isPadLayout(Context context) {
        return isTabletDevice(context);
    }

    public static boolean isPadLayout() {
        return isTabletDevice(null);
    }

    public static boolean isPadMode(Context context) {
        return isTabletDevice(context);
    }

    public static boolean isTabletLayout(Context context) {
        return isTabletDevice(context);
    }

    public static boolean isPhone() {
        return !isTabletDevice(null);
    }

    public static boolean isLargeScreen(Context context) {
        // Example: a 720 dp device is large and a 600 dp device is a tablet but not large; unlike
        // isTabletDevice this needs a non-null context.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 720;
    }

    public static boolean isSmallScreen(Context context) {
        // Same 600 dp threshold as isTabletDevice, so for one context a screen is small exactly
        // when it is not a tablet.
        return context.getResources().getConfiguration().smallestScreenWidthDp < 600;
    }

    public static boolean isCompactScreen(Context context) {
        return isSmallScreen(context);
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isSmallPortrait(Context context) {
        // A small screen held upright; a small screen in landscape is false.
        return !isLandscape(context) && isSmallScreen(context);
    }

    /** 1 for a tablet screen, 0 for a phone. */
    public static int getScreenType(Context context) {
        // Follows isTabletDevice, so a null context with no app context gives 0.
        return isTabletDevice(context) ? 1 : 0;
    }

    /** Grid columns of the vehicle pages: 6 on a landscape tablet, 4 on a tablet, else 3. */
    public static int getGridColumns(Context context) {
        // Example: a tablet gets 6 columns in landscape and 4 in portrait; a phone gets 3 in
        // either orientation.
        if (isTabletDevice(context)) {
            return isLandscape(context) ? 6 : 4;
        }
        return 3;
    }

    public static boolean isMultiWindowSupported() {
        // Needs API level N or later; this and the aliases below ignore any context.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    public static boolean isMultiWindowSupported(Context context) {
        return isMultiWindowSupported();
    }

    public static boolean supportsMultiWindow() {
        return isMultiWindowSupported();
    }

    public static boolean isSplitScreenSupported() {
        return isMultiWindowSupported();
    }

    public static boolean isMultiWindowEnabled() {
        return isMultiWindowSupported();
    }

    /** True while the app's remembered activity is in multi-window mode. */
    public static boolean isMultiWindowMode() {
        // Also needs the flag multi_window_mode, off unless stored, so below N the answer is false
        // whatever is stored.
        return isMultiWindowSupported() && flag("multi_window_mode");
    }

    public static boolean isCameraAvailable(Context context) {
        // FEATURE_CAMERA_ANY counts a front, back or external camera.
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }

    public static boolean hasCamera(Context context) {
        return isCameraAvailable(context);
    }

    public static boolean hasInstallPermission(Context context) {
        // Before O there is no per-app install permission to query, so the answer is true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return context.getPackageManager().canRequestPackageInstalls();
        }
        return true;
    }

    public static String getAppPackageName(Context context) {
        return context.getPackageName();
    }

    /** The app's folder name under the data root. */
    public static String getAppTag() {
        Context context = PrefsHelper.getAppContext();
        // With no app context the tag is "app"; otherwise the package name, so builds with other
        // application ids use other folders.
        return context == null ? "app" : context.getPackageName();
    }

    public static boolean isOwnPackage(Context context, String packageName) {
        // A null package name gives false.
        return context.getPackageName().equals(packageName);
    }

    // ---------------------------------------------------------------- network

    public static boolean isNetworkAvailable(Context context) {
        // Falls back to the app context, and answers false when neither context nor connectivity
        // service exists.
        Context ctx = context != null ? context : PrefsHelper.getAppContext();
        if (ctx == null) {
            return false;
        }
        ConnectivityManager manager =
                (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // Only the active network counts; one that is still connecting reads as offline.
        return info != null && info.isConnected();
    }

    public static boolean hasNetwork(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isOnline(Context context) {
        return isNetworkAvailable(context);
    }

    /** Online: a network is up and the offline mode is off. */
    public static boolean isOnlineMode(Context context) {
        // offline_mode is off unless stored, so a device with a network is online by default.
        return isNetworkAvailable(context) && !flag(context, "offline_mode");
    }

    public static boolean isNetworkReady() {
        return isNetworkAvailable(null);
    }

    public static boolean isNetworkRequired(Context context) {
        return !isNetworkAvailable(context);
    }

    public static boolean needsNetwork(Context context) {
        return !isNetworkAvailable(context);
    }

    public static boolean isWifiOnly(Context context) {
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // Only a connected Wi-Fi active network gives true; mobile data gives false. This method
        // needs a non-null context.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    // ---------------------------------------------------------------- clicks

    /** True for a second click within 500 ms of the last one (it should be ignored). */
    public static synchronized boolean isFastClick() {
        // All callers share id 0, so any two isFastClick calls within 500 ms throttle each other,
        // and an isDuplicateClick with another id in between breaks the chain.
        return isDuplicateClick(500L, 0);
    }

    /** True when the same view id was clicked again within interval ms. */
    public static synchronized boolean isDuplicateClick(long interval, int id) {
        // elapsedRealtime keeps counting in deep sleep and ignores wall-clock changes, so a clock
        // adjustment cannot block or release clicks.
        long now = SystemClock.elapsedRealtime();
        boolean duplicate = id == lastClickId && now - lastClickTime < interval;
        // The time is stored even when the click is rejected. Example: clicks on id 7 at 1000,
        // 1300 and 1900 ms with a 500 ms interval: the second is a duplicate (300 < 500), the
        // third is not (600 after the second).
        lastClickTime = now;
        lastClickId = id;
        return duplicate;
    }

    public static boolean isFastClick(long interval, int id) {
        return isDuplicateClick(interval, id);
    }

    public static boolean isFastDoubleClick() {
        return isFastClick();
    }

    public static boolean isClickLocked() {
        return isFastClick();
    }

    // ---------------------------------------------------------------- installed apps

    public static boolean isAppInstalled(Context context, String packageName) {
        // Empty names are never looked up; only NameNotFoundException is turned into false.
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Package name to installed flag, in the order given. */
    public static Map<String, Boolean> getInstalledStates(Context context, String... packageNames) {
        // The LinkedHashMap keeps the argument order; null names are skipped, and a name given
        // twice appears once.
        Map<String, Boolean> states = new LinkedHashMap<String, Boolean>();
        for (String name : packageNames) {
            if (name != null) {
                states.put(name, isAppInstalled(context, name));
            }
        }
        return states;
    }

    public static Map<String, Boolean> getInstalledMap(Context context, String... packageNames) {
        return getInstalledStates(context, packageNames);
    }

    public static Map<String, Boolean> queryInstalled(Context context, String... packageNames) {
        return getInstalledStates(context, packageNames);
    }

    public static Map<String, Boolean> checkAppsInstalled(Context context, String... packageNames) {
        return getInstalledStates(context, packageNames);
    }

    /**
     * Two-name form of getInstalledStates; a null among the two is left out of the map.
     */
    public static Map<String, Boolean> checkTwoAppsInstalled(Context context, String first, String second) {
        return getInstalledStates(context, first, second);
    }

    /** Starts the installed app, or opens the download page when it is missing. */
    public static void openAppOrUrl(Context context, String packageName, String url) {
        // A package without a launch entry is handled like a missing one, so the address opens
        // instead.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (launch == null) {
            launch = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        }
        startIntent(context, launch);
    }

    public static void openAppOrUrl(Context context, String packageName, String url, String title) {
        openAppOrUrl(context, packageName, url);
    }

    /** Tells the user that a companion app is missing and must be installed first. */
    public static void showAppMissingDialog(Context context, String appName, Object callback) {
        // The callback is not used; only the message is shown, as a dialog or a toast.
        showMessage(context, context.getString(R.string.utils_app_missing, appName));
    }

    public static void showInstallDialog(Context context, String appName, Object callback) {
        showAppMissingDialog(context, appName, callback);
    }

    // ---------------------------------------------------------------- theme attributes

    /** Resolves a theme attribute to the resource id it names (or its raw data). */
    public static int getAttrResId(Context context, int attr) {
        TypedValue value = new TypedValue();
        // An unresolved attribute gives 0, which callers can test before using the value as an id.
        if (!context.getTheme().resolveAttribute(attr, value, true)) {
            return 0;
        }
        // An attribute holding an inline value, such as a colour literal, has no resource id, so
        // its raw data is returned instead.
        return value.resourceId != 0 ? value.resourceId : value.data;
    }

    /** Resolves a theme attribute to a colour value, or to its resource id for other types. */
    public static int getAttrColor(Context context, int attr) {
        TypedValue value = new TypedValue();
        if (!context.getTheme().resolveAttribute(attr, value, true)) {
            return 0;
        }
        // Colour literals (types TYPE_FIRST_COLOR_INT to TYPE_LAST_COLOR_INT) return the ARGB
        // value; every other type returns the resource id, 0 when there is none.
        if (value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            return value.data;
        }
        return value.resourceId;
    }

    /**
     * This and the next eight methods forward to getAttrResId unchanged.
     */
    public static int getAttrResourceId(Context context, int attr) {
        return getAttrResId(context, attr);
    }

    public static int getAttrDrawableRes(Context context, int attr) {
        return getAttrResId(context, attr);
    }

    public static int getResourceIdByAttr(Context context, int attr) {
        return getAttrResId(context, attr);
    }

    public static int getThemeAttr(Context context, int attr) {
        return getAttrResId(context, attr);
    }

    public static int getThemeDrawable(Context context, int attr) {
        return getAttrResId(context, attr);
    }

    public static int getThemeResource(Context context, int attr) {
        return getAttrResId(context, attr);
    }

    public static int resolveAttrDrawable(Context context, int attr) {
        return getAttrResId(context, attr);
    }

    public static int resolveAttrResource(Context context, int attr) {
        return getAttrResId(context, attr);
    }

    public static int resolveThemeRes(Context context, int attr) {
        return getAttrResId(context, attr);
    }

    /** A string resource looked up by name, "" when the app has none of that name. */
    public static String getStringByName(Context context, String name) {
        // The lookup is by name at run time, so a name the app lacks gives "" instead of an
        // exception.
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? "" : context.getString(id);
    }

    // ---------------------------------------------------------------- drawables

    private static float dp(Context context, float value) {
        // Example: 4 dp at density 2.0 gives 8 px; 12 dp at density 1.5 gives 18 px.
        return value * context.getResources().getDisplayMetrics().density;
    }

    private static GradientDrawable rounded(Context context, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(dp(context, 4));
        drawable.setColor(color);
        return drawable;
    }

    /**
     * A button background with pressed, disabled and normal states. Options: a first Boolean
     * true gives the light (outlined) form.
     */
    public static Drawable createButtonBackground(Context context, Object... options) {
        // Only a first option that is Boolean.TRUE selects the light form; Boolean.FALSE, other
        // types, null or no options give the filled form.
        boolean light = options != null && options.length > 0 && Boolean.TRUE.equals(options[0]);
        int normal = light ? Color.WHITE : Color.rgb(0x1E, 0x88, 0xE5);
        int pressed = light ? Color.rgb(0xE3, 0xF2, 0xFD) : Color.rgb(0x15, 0x65, 0xC0);
        StateListDrawable states = new StateListDrawable();
        // StateListDrawable uses the first entry whose states match, so pressed wins over
        // disabled, and the empty state set must be added last as the catch-all.
        states.addState(new int[]{android.R.attr.state_pressed}, rounded(context, pressed));
        states.addState(new int[]{-android.R.attr.state_enabled}, rounded(context, Color.LTGRAY));
        GradientDrawable normalDrawable = rounded(context, normal);
        if (light) {
            // Only the normal state of the light form gets the 1 dp outline; its pressed and
            // disabled states are flat fills.
            normalDrawable.setStroke((int) dp(context, 1), Color.rgb(0x1E, 0x88, 0xE5));
        }
        states.addState(new int[0], normalDrawable);
        return states;
    }

    public static Drawable getButtonBackground(Context context, Object... options) {
        return createButtonBackground(context, options);
    }

    public static Drawable getDrawable(Context context, Object... options) {
        return createButtonBackground(context, options);
    }

    /** The grey background of a disabled button. */
    public static Drawable getDisabledBackground(Context context) {
        return rounded(context, Color.LTGRAY);
    }

    /** A check box background: filled when checked, outlined otherwise. */
    public static Drawable getCheckBoxBackground(Context context) {
        StateListDrawable states = new StateListDrawable();
        // Checked is added before the empty catch-all, for the same first-match reason as in
        // createButtonBackground.
        states.addState(new int[]{android.R.attr.state_checked},
                rounded(context, Color.rgb(0x1E, 0x88, 0xE5)));
        GradientDrawable unchecked = rounded(context, Color.WHITE);
        unchecked.setStroke((int) dp(context, 1), Color.GRAY);
        states.addState(new int[0], unchecked);
        return states;
    }

    /** A picture from the network (null for no address or undecodable data); a failed load throws. */
    public static Bitmap downloadBitmap(String url) throws IOException {
        // The call blocks on the network; Android throws NetworkOnMainThreadException on the main
        // thread, so callers run it in the background.
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            // Connect and read each get 10 seconds; a timeout reaches the caller as an
            // IOException.
            connection.setReadTimeout(10000);
            InputStream in = connection.getInputStream();
            try {
                // decodeStream gives null when the body is not a decodable image, which is the
                // null case of the contract.
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } finally {
            // Disconnect runs after the stream is closed, on success and on failure alike.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    // ---------------------------------------------------------------- dialogs and menus

    private static void showToast(Context context, int resId) {
        // A null context shows nothing instead of failing.
        if (context != null) {
            Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
        }
    }

    private static void showMessage(Context context, CharSequence message) {
        // A dialog needs a live activity window; a finishing activity or any other context falls
        // back to a long toast, and a null context shows nothing.
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            new AlertDialog.Builder(context)
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        } else if (context != null) {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        }
    }

    public static void showMessageDialog(Context context, String message, Object listener) {
        showMessage(context, message);
    }

    public static void showConfirmDialog(Context context, String message, Object callback) {
        showMessage(context, message);
    }

    public static void showTip(Context context, String tip, Object callback) {
        showMessage(context, tip);
    }

    /** Tells the user that the named software is not downloaded. */
    public static void showSoftDialog(Context context, String softName, Object callback) {
        // The callback is not used; the software name is put into the message resource.
        showMessage(context, context.getString(R.string.utils_soft_missing, softName));
    }

    public static void showSoftNotAvailable(Context context, Object softInfo, Object callback) {
        // A null record gives an empty name; otherwise its toString is shown.
        showSoftDialog(context, softInfo == null ? "" : String.valueOf(softInfo), callback);
    }

    private static Dialog menuDialog(Context context, LinearLayout menu) {
        // The id is looked up by name so code that knows title_right_pop_menu_main can find the
        // menu; when the app has no such id a new one is generated.
        menu.setId(idByName(context, "title_right_pop_menu_main"));
        menu.setOrientation(LinearLayout.VERTICAL);
        menu.setBackgroundColor(Color.WHITE);
        Dialog dialog = new Dialog(context);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(menu);
        if (dialog.getWindow() != null) {
            // Top and end, so the menu sits at the top right in left-to-right layouts and the top
            // left in right-to-left ones.
            dialog.getWindow().setGravity(Gravity.TOP | Gravity.END);
        }
        return dialog;
    }

    private static int idByName(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "id", context.getPackageName());
        // generateViewId gives an id unique within the app, avoiding a 0 id when the name is
        // unknown.
        return id != 0 ? id : View.generateViewId();
    }

    private static TextView menuRow(Context context, CharSequence title) {
        TextView row = new TextView(context);
        row.setText(title);
        row.setTextSize(16);
        row.setTextColor(Color.DKGRAY);
        int pad = (int) dp(context, 12);
        // 12 dp padding on each side, converted per screen density.
        row.setPadding(pad, pad, pad, pad);
        return row;
    }

    /** A popup menu dialog with one row per item (the item's toString is shown). */
    public static Dialog createPopupMenuDialog(Context context, List<?> items) {
        LinearLayout menu = new LinearLayout(context);
        // A null list gives an empty menu; each item is shown through String.valueOf, so a null
        // item shows "null".
        if (items != null) {
            for (Object item : items) {
                menu.addView(menuRow(context, String.valueOf(item)));
            }
        }
        return menuDialog(context, menu);
    }

    /** A popup menu dialog with an icon and a text resource per row. */
    public static Dialog createIconMenuDialog(Context context, int[] icons, int[] texts) {
        LinearLayout menu = new LinearLayout(context);
        // Rows follow the texts array; an icon is added only when icons has a non-zero entry at
        // the same index, so a shorter or null icons array gives text-only rows.
        int count = texts == null ? 0 : texts.length;
        for (int i = 0; i < count; i++) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            if (icons != null && i < icons.length && icons[i] != 0) {
                ImageView icon = new ImageView(context);
                icon.setImageResource(icons[i]);
                row.addView(icon);
            }
            // Each text entry must be a valid string resource id; getString throws for an unknown
            // one.
            row.addView(menuRow(context, context.getString(texts[i])));
            menu.addView(row);
        }
        return menuDialog(context, menu);
    }

    // ---------------------------------------------------------------- navigation

    private static void startIntent(Context context, Intent intent) {
        // Starting from a non-activity context needs FLAG_ACTIVITY_NEW_TASK, which Android
        // otherwise rejects; an activity keeps its own task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // A missing target is logged and swallowed; other exceptions from startActivity reach
            // the caller.
            Log.w(TAG, "no activity for " + intent, e);
        }
    }

    private static Intent screen(Context context, String className) {
        // An explicit component given by class name, so the target is reached without a
        // compile-time reference to it.
        return new Intent().setClassName(context, className);
    }

    /**
     * Starts an activity; extras may be an Intent (its extras and flags are copied), a Bundle,
     * or null.
     */
    public static void startActivity(Context context, Class<?> target, Object extras) {
        Intent intent = new Intent(context, target);
        // From a source Intent only extras and flags are copied, not its action, data or
        // component.
        if (extras instanceof Intent) {
            Intent source = (Intent) extras;
            if (source.getExtras() != null) {
                intent.putExtras(source.getExtras());
            }
            // Flags are added to the new intent, and startIntent may still add
            // FLAG_ACTIVITY_NEW_TASK on top.
            intent.addFlags(source.getFlags());
        } else if (extras instanceof Bundle) {
            intent.putExtras((Bundle) extras);
        }
        startIntent(context, intent);
    }

    public static void startActivityWith(Context context, Class<?> target, Object extras) {
        startActivity(context, target, extras);
    }

    /** Opens a screen from a screen of the host inside the host, as BaseActivity.openActivity does. */
    public static void startActivityWithIntent(Context context, Class<?> target, Object extras) {
        // Only an activity context of type BaseActivity with an Activity target goes through
        // openActivity; everything else falls back to startActivity.
        if (context instanceof BaseActivity && Activity.class.isAssignableFrom(target)) {
            ((BaseActivity) context).openActivity(target.asSubclass(Activity.class), extras);
            return;
        }
        startActivity(context, target, extras);
    }

    public static void openActivity(Context context, Class<?> target, Object extras) {
        startActivity(context, target, extras);
    }

    public static void launchActivity(Context context, Class<?> target, Object extras) {
        startActivity(context, target, extras);
    }

    /** Finishes the given activity. */
    public static void dismissActivity(Activity activity) {
        // Null and already finishing activities are left alone, so calling it twice is harmless.
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    /** Opens a web page in the app's web screen. */
    public static void openPage(Context context, String title, String url, int mode) {
        // The web screen is named by class name and receives title, url and mode as extras.
        Intent intent = screen(context, "com.renvenix.x431pro.activity.NormalWebActivity")
                .putExtra("title", title)
                .putExtra("url", url)
                .putExtra("mode", mode);
        startIntent(context, intent);
    }

    /** Opens a local file with the app that handles its type. */
    public static void openFile(Context context, String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        String type = path.toLowerCase(Locale.ROOT).endsWith(".pdf") ? "application/pdf" : "*/*";
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(Uri.fromFile(new File(path)), type)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            // Android N and later can throw FileUriExposedException when a file: URI is handed to
            // another app; it is caught and logged and nothing opens.
            startIntent(context, intent);
        } catch (FileUriExposedException e) {
            Log.w(TAG, "cannot open " + path, e);
        }
    }

    public static void openPdf(Context context, String path, String title) {
        openFile(context, path);
    }

    /** The path of a PDF shipped in the app's "pdf" folder, "" when there is none. */
    public static String getLocalPdfPath(Context context, String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return "";
        }
        // Unlike openFile, the extension test is case-sensitive here, so "a.PDF" is looked for as
        // "a.PDF.pdf".
        String name = fileName.endsWith(".pdf") ? fileName : fileName + ".pdf";
        File file = new File(new File(context.getFilesDir(), "pdf"), name);
        // Only an existing regular file counts; a folder of that name gives "".
        return file.isFile() ? file.getAbsolutePath() : "";
    }

    /** Opens the upgrade screen on the given software package so it can be downloaded. */
    public static void downloadSoft(Context context, String softPackageId, Object callback) {
        // The callback is not used; the upgrade screen receives only the package id.
        Intent intent = screen(context, "com.renvenix.x431pro.activity.upgrade.UpgradeActivity")
                .putExtra("softPackageId", softPackageId);
        startIntent(context, intent);
    }

    /** Starts diagnosis software by package id through the diagnose screen. */
    public static void startDiagProgram(Context context, String softPackageId, Object callback) {
        // The callback is not used; the diagnose screen receives only the package id.
        Intent intent = screen(context, "com.renvenix.x431pro.activity.diagnose.DiagnoseActivity")
                .putExtra("softPackageId", softPackageId);
        startIntent(context, intent);
    }

    public static void startDiagnose(Context context, String softPackageId) {
        startDiagProgram(context, softPackageId, null);
    }

    public static void startDiagnose(Context context, Object softInfo, Object callback) {
        // A null record gives an empty id; otherwise its toString becomes the package id.
        startDiagProgram(context, softInfo == null ? "" : String.valueOf(softInfo), callback);
    }

    public static void openCarIcon(Context context, String softId) {
        startDiagProgram(context, softId, null);
    }

    public static void openCarSoft(Context context, String softPackageId) {
        startDiagProgram(context, softPackageId, null);
    }

    /** The software purchase page (mall) of the current serial. */
    public static void openPurchasePage(Context context) {
        // Opens the mall address for the stored serial in whatever app handles the view intent.
        startIntent(context, new Intent(Intent.ACTION_VIEW,
                Uri.parse(getShoppingUrl(context, getSerialNo(context)))));
    }

    /** The list of bought software of the current serial. */
    public static void openPurchaseDetail(Context context) {
        startIntent(context, new Intent(Intent.ACTION_VIEW, Uri.parse(getPurchaseListUrl(context))));
    }

    // ---------------------------------------------------------------- history lists

    /**
     * Adds a value at the head of a history list kept in the settings under key (a "," list,
     * at most 20 entries, no duplicates).
     */
    public static void saveHistory(Context context, String value, String key) {
        // An empty value or key stores nothing.
        if (TextUtils.isEmpty(value) || TextUtils.isEmpty(key)) {
            return;
        }
        List<String> list = listSetting(context, key, "");
        // Removing first and then inserting at 0 moves an existing entry to the head instead of
        // duplicating it. Example: stored "A,B,C" and saving B gives "B,A,C"; matches are exact
        // and case-sensitive.
        list.remove(value);
        list.add(0, value);
        // Trims from the tail, so the oldest entries go first once the list passes 20.
        while (list.size() > 20) {
            list.remove(list.size() - 1);
        }
        // Entries are joined with commas, so a value holding a comma comes back as two entries on
        // the next read.
        prefs(context).putString(key, TextUtils.join(",", list));
    }

    public static void saveVinHistory(Context context, String vin, String key) {
        saveHistory(context, vin, key);
    }

    public static void savePlateHistory(Context context, String plate, String key) {
        saveHistory(context, plate, key);
    }

    public static void recordPlate(Context context, String plate, String key) {
        saveHistory(context, plate, key);
    }

    public static void saveToHistory(Context context, String value, String key) {
        saveHistory(context, value, key);
    }

    // ---------------------------------------------------------------- merged software

    /**
     * True when the package is installed in the folder of another installed package (its package
     * unzipped into that package's folder), i.e. merged into it.
     */
    public static boolean isMergedChild(String softPackageId, String path) {
        // Example: path ending in VEHICLES/PARENT and id CHILD: the folder name PARENT differs
        // from CHILD, and the result is true when the database records a downloaded PARENT whose
        // softPath is that same folder.
        String parent = folderName(path);
        // A package in its own folder is not merged; a null id or an empty path gives false.
        if (softPackageId == null || parent.isEmpty() || parent.equalsIgnoreCase(softPackageId)) {
            return false;
        }
        for (String id : installedIn(path)) {
            // Package ids are compared case-insensitively, like the folder name test above.
            if (id.equalsIgnoreCase(parent)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isMergeChild(String softPackageId, String serialNo) {
        // Passes its second argument on as the folder path.
        return isMergedChild(softPackageId, serialNo);
    }

    /** The package a merged package belongs to: the one whose folder holds it. */
    public static String getMergedParentId(String serialNo, String path) {
        // The serial is ignored; only the last path element is used, so a path ending in
        // VEHICLES/PARENT gives "PARENT" and an empty path gives "".
        return folderName(path);
    }

    public static String getMergeParentId(String serialNo, String path) {
        return getMergedParentId(serialNo, path);
    }

    public static String getParentSoftId(String path, String softPackageId) {
        return getMergedParentId(null, path);
    }

    /** The installed packages merged into the given one: the others recorded in its folder. */
    public static List<String> getMergedChildIds(String path, String softPackageId) {
        List<String> children = new ArrayList<String>();
        for (String id : installedIn(path)) {
            // The owner itself is left out by a case-insensitive match; an empty path gives an
            // empty list.
            if (!id.equalsIgnoreCase(softPackageId)) {
                children.add(id);
            }
        }
        return children;
    }

    /** The package ids of the installed software recorded in the folder. */
    private static List<String> installedIn(String path) {
        List<String> ids = new ArrayList<String>();
        if (TextUtils.isEmpty(path)) {
            return ids;
        }
        // Every call loads all icons from the database, so the cost grows with the number of known
        // packages.
        DiagnoseDatabase database = DiagnoseDatabase.getInstance(PrefsHelper.getAppContext());
        for (CarIcon icon : database.carIconDao.loadAll()) {
            // File.equals compares normalised pathnames, so "a/b/" matches "a/b" but a spelling
            // with ".." or a symlink does not; only downloaded icons count, and a null softPath
            // compares as the path "null".
            if (icon.isDownload && new File(path).equals(new File(String.valueOf(icon.softPath)))) {
                ids.add(icon.softPackageId);
            }
        }
        return ids;
    }

    private static String folderName(String path) {
        // The last path element, such as "PARENT" for a path ending in VEHICLES/PARENT; empty
        // input gives "".
        return TextUtils.isEmpty(path) ? "" : new File(path).getName();
    }

    public static List<String> getMergeChildIds(String path, String softPackageId) {
        return getMergedChildIds(path, softPackageId);
    }

    public static List<String> getMergedChildren(String path, String softPackageId) {
        return getMergedChildIds(path, softPackageId);
    }

    // ---------------------------------------------------------------- software names and files

    /**
     * The installed versions ("V1.23") older than the server version. Each entry is a version
     * string or a version record with getVersionNo() or getVersion().
     */
    public static List<String> getObsoleteVersions(Collection<?> versions, String serverVersion) {
        List<String> old = new ArrayList<String>();
        // A null collection or an empty server version gives an empty list.
        if (versions == null || TextUtils.isEmpty(serverVersion)) {
            return old;
        }
        for (Object entry : versions) {
            String version = versionOf(entry);
            // Strictly older only, so equal versions stay out; entries without a version are
            // skipped, and the result keeps the input order and any repeats.
            if (!TextUtils.isEmpty(version) && compareVersion(version, serverVersion) < 0) {
                old.add(version);
            }
        }
        return old;
    }

    private static String versionOf(Object entry) {
        // Strings are used as they are; a null entry gives null, which the caller skips.
        if (entry == null || entry instanceof CharSequence) {
            return entry == null ? null : entry.toString();
        }
        for (String getter : new String[]{"getVersionNo", "getVersion"}) {
            try {
                // getVersionNo is tried before getVersion, and only public methods are found; a
                // missing getter, one that throws, or one that returns null moves on, and toString
                // is the last resort.
                Object value = entry.getClass().getMethod(getter).invoke(entry);
                if (value != null) {
                    return value.toString();
                }
            } catch (Exception e) {
                // try the next getter
            }
        }
        return entry.toString();
    }

    /** Compares "V1.02.003"-like versions number by number. */
    private static int compareVersion(String first, String second) {
        // Every character other than digits and dots is dropped first, so "V1.02.003" becomes
        // "1.02.003", and leading zeros vanish when parsed.
        String[] a = first.replaceAll("[^0-9.]", "").split("\\.");
        String[] b = second.replaceAll("[^0-9.]", "").split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            // Missing or empty parts count as 0. Example: "V1.02.003" against "V1.2.10" compares
            // 1=1, 2=2, 3<10 and gives -1; "V1.2" against "V1.2.0" gives 0. A part too long for a
            // long throws NumberFormatException.
            long x = i < a.length && !a[i].isEmpty() ? Long.parseLong(a[i]) : 0L;
            long y = i < b.length && !b[i].isEmpty() ? Long.parseLong(b[i]) : 0L;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    /** True when the software folder (path) holds a downloaded version of softPackageId. */
    public static boolean isSoftwareAvailable(Context context, String serialNo, String softPackageId,
                                              String path, boolean checkVersion) {
        File dir = new File(path);
        // Only the folder is consulted; context, serial and package id are not used.
        if (!dir.isDirectory()) {
            return false;
        }
        if (!checkVersion) {
            return true;
        }
        File[] versions = dir.listFiles();
        if (versions == null) {
            return false;
        }
        for (File version : versions) {
            // Any sub-folder whose name starts with V or v counts, such as "V10.20"; files and
            // other folders do not.
            if (version.isDirectory() && version.getName().toUpperCase(Locale.ROOT).startsWith("V")) {
                return true;
            }
        }
        return false;
    }

    /** Software names arrive upper-case with underscores; shows them as words. */
    public static String convertSoftName(String softName) {
        if (softName == null) {
            return "";
        }
        // Example: "ENGINE_OIL_RESET" gives "ENGINE OIL RESET"; case is kept, and "_A_" trims to
        // "A".
        return softName.replace('_', ' ').trim();
    }

    public static String formatSoftName(Context context, String softName) {
        // soft_name_conversion is off unless stored, so names normally pass unchanged, with null
        // turned into "".
        if (needsSoftNameConversion(context)) {
            return convertSoftName(softName);
        }
        return softName == null ? "" : softName;
    }

    public static boolean needsSoftNameConversion(Context context) {
        return flag(context, "soft_name_conversion");
    }

    /** Maps a software id through the "soft_id_map" setting (id=mapped,...), else unchanged. */
    public static String resolveSoftId(Context context, String serialNo, String softId) {
        // The serial is not used; the first pair whose id matches case-insensitively wins.
        // Example: a setting "A1=B7,C2=D9" maps "c2" to "D9"; "A1=" maps to "", and pairs without
        // "=" or starting with it are skipped.
        for (String pair : listSetting(context, "soft_id_map", "")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equalsIgnoreCase(softId)) {
                return pair.substring(eq + 1);
            }
        }
        // An unmatched id, null included, comes back unchanged.
        return softId;
    }

    /** Software downloads for Benz need the online programming service. */
    public static boolean isBenzDownload(Context context) {
        return flag(context, "benz_download");
    }

    // ---------------------------------------------------------------- formatting

    /** A size in bytes as "12.3 MB". */
    public static String formatFileSize(long size) {
        if (size <= 0) {
            // Zero and negative sizes read "0 B".
            return "0 B";
        }
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        // The unit is the floor of the size's logarithm to base 1024, capped at TB. Example: 1536
        // gives 1.06, group 1, "1.5 KB"; 12,900,000 gives 2.36, group 2, "12.3 MB"; 1023 stays in
        // bytes.
        int group = Math.min(units.length - 1, (int) (Math.log10(size) / Math.log10(1024)));
        // The pattern keeps at most one decimal and groups thousands with the default locale's
        // separators, so 1023 reads "1,023 B" in English.
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, group)) + " " + units[group];
    }

    public static String formatFileSize(Long size) {
        // A null Long is formatted as 0, giving "0 B".
        return formatFileSize(size == null ? 0L : size.longValue());
    }

    public static String formatFileSize(String size) {
        try {
            // Null, empty, non-numeric or decimal text such as "12.5" all end as "0 B" through the
            // caught RuntimeException.
            return formatFileSize(Long.parseLong(size.trim()));
        } catch (RuntimeException e) {
            return formatFileSize(0L);
        }
    }

    /** Formats a time in ms; values below 10^11 are taken as seconds. */
    public static String formatTime(long time, String pattern) {
        // Example: 1,500,000,000 is below 10^11 and is read as seconds, becoming 1,500,000,000,000
        // ms; a value already that large is used as is. The absolute value applies the same rule
        // to negative times.
        long ms = Math.abs(time) < 100000000000L ? time * 1000L : time;
        // A new formatter per call uses the default locale and time zone; an invalid pattern
        // throws IllegalArgumentException.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(ms));
    }

    public static String formatDate(long time, String pattern) {
        return formatTime(time, pattern);
    }

    /**
     * The text of a DTC status byte pair: the type ("04" current, "08" history, "01" pending)
     * and the state.
     */
    public static String getDtcTypeText(String type, String state) {
        String name;
        // Both the two-digit and one-digit spellings are accepted; "08" and "8" both give "
        // HISTORY".
        if ("04".equals(type) || "4".equals(type)) {
            name = "CURRENT";
        } else if ("08".equals(type) || "8".equals(type)) {
            name = "HISTORY";
        } else if ("01".equals(type) || "1".equals(type)) {
            name = "PENDING";
        } else {
            name = "";
        }
        // The leading space lets callers append the result straight after a code; an unknown type
        // appends nothing, and the state argument is not used.
        return name.isEmpty() ? "" : " " + name;
    }

    /** Logs a request line of the online programming. */
    public static void logRequest(String line) {
        // Written at debug level under the shared tag.
        Log.d(TAG, line);
    }

    /** Online programming starts with a fresh record of its last session. */
    public static void initOnlineProgramming() {
        PrefsHelper helper = PrefsHelper.getDefault();
        if (helper != null) {
            // The start time replaces any earlier one; with no default helper nothing is recorded.
            helper.putLong("online_programming_start", System.currentTimeMillis());
        }
    }

    /** The workshop data of the current user, as stored by the shop settings screen. */
    public static ShopInfo getShopInfo() {
        Context context = PrefsHelper.getAppContext();
        // An object is returned in every case; without an app context its fields keep ShopInfo's
        // defaults, otherwise each is read from its shop_ key with "" when missing.
        ShopInfo info = new ShopInfo();
        if (context != null) {
            info.setCompany_fullname(setting(context, "shop_company_fullname", ""));
            info.setCompany_address(setting(context, "shop_company_address", ""));
            info.setProvince(setting(context, "shop_province", ""));
            info.setCity(setting(context, "shop_city", ""));
            info.setDistrict(setting(context, "shop_district", ""));
            info.setAddressProvince(setting(context, "shop_address_province", ""));
            info.setAddressline1(setting(context, "shop_addressline1", ""));
            info.setAddressline2(setting(context, "shop_addressline2", ""));
            info.setTelephone(setting(context, "shop_telephone", ""));
        }
        return info;
    }

    /** True when the product has one of the named features ("product_features", a comma list). */
    public static boolean hasFeature(Context context, String... features) {
        // True on the first listed feature found; matching is exact and case-sensitive, and no
        // arguments gives false.
        List<String> have = listSetting(context, "product_features", "");
        for (String feature : features) {
            if (have.contains(feature)) {
                return true;
            }
        }
        return false;
    }

    /** Odd rows of a list are shaded. */
    public static boolean isShaded(int row) {
        // Example: rows 1 and 3 are shaded, 0 and 2 are not; a negative odd row gives -1 and is
        // not shaded.
        return row % 2 == 1;
    }

    // ---------------------------------------------------------------- names used by the
    // upgrade screen piece UpgradeFragmentForPro.11 (see the flags "upgrade_request_*")

    public static String C() {
        // C and D return the settings keys, not counts: C the car key, D the heavy-duty key.
        return getCarUpgradeCountKey();
    }

    public static String D() {
        return getHeavyUpgradeCountKey();
    }

    /**
     * a, b and c take a serial: a tests car-and-heavy-duty, b car and c heavy-duty, with the same
     * rules as the named methods.
     */
    public static boolean a(String serialNo, Context context) {
        return isCarAndHeavydutySerial(serialNo, context);
    }

    public static boolean b(String serialNo, Context context) {
        return isCarSerial(serialNo, context);
    }

    public static boolean c(String serialNo, Context context) {
        return isHeavydutySerial(serialNo, context);
    }

    /**
     * This overload of a takes a folder path and a package id and returns the merged children of
     * that folder.
     */
    public static List<String> a(String path, String softPackageId) {
        return getMergedChildIds(path, softPackageId);
    }

    // ---------------------------------------------------------------- edition flags

    public static boolean A1(Context context) {
        // A1, B1, C0, C1 and D1 read the same key upgrade_request_2108, off unless stored, so they
        // always agree.
        return flag(context, "upgrade_request_2108");
    }

    public static boolean B1(Context context) {
        return flag(context, "upgrade_request_2108");
    }

    public static boolean C0(Context context) {
        return flag(context, "upgrade_request_2108");
    }

    public static boolean C1(Context context) {
        return flag(context, "upgrade_request_2108");
    }

    public static boolean checkAdvertise(Context context) {
        return flag(context, "check_advertise");
    }

    public static boolean D1(Context context) {
        return flag(context, "upgrade_request_2108");
    }

    public static boolean deferMultiWindowRefresh() {
        // Reads through the default helper, since no context is taken.
        return flag(null, "defer_multi_window_refresh");
    }

    public static boolean f(Context context) {
        return flag(context, "unupgrade_notice_always");
    }

    public static boolean f0(Context context) {
        return flag(context, "clean_expired_softs");
    }

    public static boolean hasAdvertise(Context context) {
        return flag(context, "has_advertise");
    }

    public static boolean hasHybridPage(Context context) {
        return flag(context, "has_hybrid_page");
    }

    public static boolean hasLogoBackground(Context context) {
        return flag(context, "has_logo_background");
    }

    /**
     * pad_version is a stored flag shared with isPadVersion, independent of the screen measurement
     * in isTabletDevice.
     */
    public static boolean hasPadFlag(Context context) {
        return flag(context, "pad_version");
    }

    public static boolean hasQrScanner() {
        // qr_scan_enabled is in STANDARD_FLAGS and so on by default; isQrScanEnabled,
        // isQrScanSupported, isScanEnabled and supportsQrScan read the same key.
        return flag(null, "qr_scan_enabled");
    }

    /**
     * reset_page is shared by hasResetPage, hasResetTab and isResetSeparated.
     */
    public static boolean hasResetPage(Context context) {
        return flag(context, "reset_page");
    }

    public static boolean hasResetTab(Context context) {
        return flag(context, "reset_page");
    }

    /**
     * hasSessionHolder and hasSessionListener read the same key.
     */
    public static boolean hasSessionHolder(Context context) {
        return flag(context, "session_holder");
    }

    public static boolean hasSessionListener(Context context) {
        return flag(context, "session_holder");
    }

    public static boolean hasSystemFix(Context context) {
        return flag(context, "has_system_fix");
    }

    public static boolean hasTitleDivider(Context context) {
        return flag(context, "has_title_divider");
    }

    /**
     * vin_supported is on by default and shared with isVinSupported.
     */
    public static boolean hasVinFeature(Context context) {
        return flag(context, "vin_supported");
    }

    public static boolean hideExtraCarInfo(Context context) {
        return flag(context, "hide_extra_car_info");
    }

    public static boolean hideRemoteInfo() {
        return flag(null, "hide_remote_info");
    }

    public static boolean hideSearchOnSpecialTab(Context context) {
        return flag(context, "hide_search_on_special_tab");
    }

    public static boolean hideShopEmail(Context context) {
        return flag(context, "hide_shop_email");
    }

    public static boolean hidesProductPrefix(Context context) {
        return flag(context, "hides_product_prefix");
    }

    public static boolean interceptAddCar(Context context) {
        return flag(context, "intercept_add_car");
    }

    public static boolean isAdasExtrasEnabled(Context context) {
        return flag(context, "adas_extras_enabled");
    }

    public static boolean isAidRepair(Context context) {
        return flag(context, "aid_repair");
    }

    public static boolean isAitSupported(Context context) {
        return flag(context, "ait_supported");
    }

    public static boolean isAlternateBrand(Context context) {
        return flag(context, "alternate_brand");
    }

    public static boolean isAlternateStyle() {
        return flag(null, "alternate_style");
    }

    public static boolean isAlternateUpgradeLayout(Context context) {
        return flag(context, "alternate_upgrade_layout");
    }

    public static boolean isAltLayoutEnabled(Context context) {
        return flag(context, "alt_layout_enabled");
    }

    public static boolean isAppNameEdition(Context context) {
        return flag(context, "app_name_title");
    }

    public static boolean isAreaSwitchDevice(Context context) {
        return flag(context, "area_switch_device");
    }

    /**
     * This method, the next three and usesArtiMiniTheme read one key, so they always agree.
     */
    public static boolean isArtiminiDevice(Context context) {
        return flag(context, "artimini");
    }

    public static boolean isArtiMiniDevice(Context context) {
        return flag(context, "artimini");
    }

    public static boolean isArtiminiVariant(Context context) {
        return flag(context, "artimini");
    }

    public static boolean isArtimni(Context context) {
        return flag(context, "artimini");
    }

    public static boolean isAttrThemed() {
        return flag(null, "attr_themed");
    }

    /**
     * This and the next method read one key.
     */
    public static boolean isAudatex(Context context) {
        return flag(context, "audatex");
    }

    public static boolean isAudatexStyle(Context context) {
        return flag(context, "audatex");
    }

    public static boolean isAuscan(Context context) {
        return flag(context, "auscan");
    }

    public static boolean isAutoSaveReport(Context context) {
        return flag(context, "auto_save_report");
    }

    public static boolean isBasicToolsDevice(Context context) {
        return flag(context, "basic_tools");
    }

    public static boolean isBasicToolsTablet(Context context) {
        return flag(context, "basic_tools");
    }

    public static boolean isBlackTextStyle() {
        return flag(null, "black_text_style");
    }

    public static boolean isBlockChainUser(Context context) {
        return flag(context, "block_chain_user");
    }

    public static boolean isBrandEdition(Context context) {
        return flag(context, "brand_edition");
    }

    public static boolean isBrandHidden(Context context) {
        return flag(context, "brand_hidden");
    }

    public static boolean isBrandLiteEdition(Context context) {
        return flag(context, "brand_lite_edition");
    }

    public static boolean isBrandProEdition(Context context) {
        return flag(context, "brand_pro_edition");
    }

    public static boolean isBrandShop(Context context) {
        return flag(context, "brand_shop");
    }

    public static boolean isBrandTitleDevice(Context context) {
        return flag(context, "brand_title_device");
    }

    public static boolean isBrowserModel(Context context) {
        return flag(context, "browser");
    }

    public static boolean isButtonStyleOverridden() {
        return flag(null, "button_style_overridden");
    }

    public static boolean isCardLayoutDevice(Context context) {
        return flag(context, "card_layout_device");
    }

    /**
     * car_list_supported is in STANDARD_FLAGS, so on unless stored false.
     */
    public static boolean isCarListSupported(Context context) {
        return flag(context, "car_list_supported");
    }

    public static boolean isCarMode(Context context) {
        return flag(context, "car_mode");
    }

    public static boolean isCarModeSupported(Context context) {
        return flag(context, "car_mode_supported");
    }

    public static boolean isCarOnly(Context context) {
        return flag(context, "car_only");
    }

    /**
     * isChainEnabled, isChainSerialEnabled and isChainVersion read the key chain, the last through
     * the default helper.
     */
    public static boolean isChainEnabled(Context context) {
        return flag(context, "chain");
    }

    public static boolean isChainSerialEnabled(Context context) {
        return flag(context, "chain");
    }

    public static boolean isChainVersion() {
        return flag(null, "chain");
    }

    public static boolean isCheryDevice(Context context) {
        return flag(context, "chery_device");
    }

    /**
     * classic_style is shared by isClassicStyle, isClassicTabStyle and isClassicTheme.
     */
    public static boolean isClassicStyle(Context context) {
        return flag(context, "classic_style");
    }

    public static boolean isClassicTabStyle(Context context) {
        return flag(context, "classic_style");
    }

    public static boolean isClassicTheme(Context context) {
        return flag(context, "classic_style");
    }

    /**
     * clear_supported is on by default.
     */
    public static boolean isClearSupported(Context context) {
        return flag(context, "clear_supported");
    }

    public static boolean isCloudDiagMode(Context context) {
        return flag(context, "cloud_diag_mode");
    }

    public static boolean isCloudReportEnabled(Context context) {
        return flag(context, "cloud_report_enabled");
    }

    public static boolean isCommentInfoShown(Context context) {
        return flag(context, "comment_info_shown");
    }

    public static boolean isCompactEdition(Context context) {
        return flag(context, "compact_edition");
    }

    public static boolean isCompactLabelStyle(Context context) {
        return flag(context, "compact_label_style");
    }

    /**
     * compact_tab is shared by isCompactLayout, isCompactTabDevice and isCompactTabStyle;
     * compact_mode and compact_edition are separate keys.
     */
    public static boolean isCompactLayout(Context context) {
        return flag(context, "compact_tab");
    }

    public static boolean isCompactMode(Context context) {
        return flag(context, "compact_mode");
    }

    public static boolean isCompactReportStyle(Context context) {
        return flag(context, "compact_report_style");
    }

    public static boolean isCompactShopInfo(Context context) {
        return flag(context, "compact_shop_info");
    }

    public static boolean isCompactTabDevice(Context context) {
        return flag(context, "compact_tab");
    }

    public static boolean isCompactTabStyle(Context context) {
        return flag(context, "compact_tab");
    }

    public static boolean isConfigPhone(Context context) {
        return flag(context, "config_phone");
    }

    public static boolean isConnectorMode() {
        return flag(null, "connector_mode");
    }

    public static boolean isCowinDevice(Context context) {
        return flag(context, "cowin_device");
    }

    public static boolean isCustomBrand() {
        return flag(null, "custom_brand");
    }

    public static boolean isCustomBrand1(Context context) {
        return flag(context, "custom_brand1");
    }

    public static boolean isCustomBrand2(Context context) {
        return flag(context, "custom_brand2");
    }

    public static boolean isCustomBrand3(Context context) {
        return flag(context, "custom_brand3");
    }

    public static boolean isCustomBrand4(Context context) {
        return flag(context, "custom_brand4");
    }

    public static boolean isCustomBrand5(Context context) {
        return flag(context, "custom_brand5");
    }

    public static boolean isCustomBrandEdition(Context context) {
        return flag(context, "custom_brand_edition");
    }

    public static boolean isCustomEdition() {
        return flag(null, "custom_edition");
    }

    public static boolean isCustomFontStyle(Context context) {
        return flag(context, "custom_font_style");
    }

    /**
     * isCustomized and isCustomizedApp read the same key.
     */
    public static boolean isCustomized(Context context) {
        return flag(context, "customized");
    }

    public static boolean isCustomizedApp(Context context) {
        return flag(context, "customized");
    }

    /**
     * night_theme is shared by isDarkMode, isDarkTheme, isNightMode and isNightTheme.
     */
    public static boolean isDarkMode(Context context) {
        return flag(context, "night_theme");
    }

    public static boolean isDarkTheme(Context context) {
        return flag(context, "night_theme");
    }

    /**
     * Two overloads read dealer_edition, the one without a context through the default helper;
     * isDealerMode has its own key.
     */
    public static boolean isDealerEdition(Context context) {
        return flag(context, "dealer_edition");
    }

    public static boolean isDealerEdition() {
        return flag(null, "dealer_edition");
    }

    public static boolean isDealerMode(Context context) {
        return flag(context, "dealer_mode");
    }

    public static boolean isDefaultLogoHidden(Context context) {
        return flag(context, "default_logo_hidden");
    }

    public static boolean isDefaultTitleDevice(Context context) {
        return flag(context, "default_title_device");
    }

    public static boolean isDeleteLocked(Context context) {
        return flag(context, "delete_locked");
    }

    /**
     * isDemo and isDemoMode read the same key.
     */
    public static boolean isDemo(Context context) {
        return flag(context, "demo");
    }

    public static boolean isDemoMode(Context context) {
        return flag(context, "demo");
    }

    public static boolean isDeviceBusy(Context context) {
        return flag(context, "device_busy");
    }

    public static boolean isDiagnewEnabled() {
        return flag(null, "diagnew_enabled");
    }

    /**
     * diagnose_enabled is on by default.
     */
    public static boolean isDiagnoseEnabled(Context context) {
        return flag(context, "diagnose_enabled");
    }

    public static boolean isDiagnoseHome(Context context) {
        return flag(context, "diagnose_home");
    }

    /**
     * diagnose_service is shared with useNewDiagService, usesDiagnoseService and
     * usesSecondaryDiagnoseService, all through the default helper.
     */
    public static boolean isDiagnoseServiceMode() {
        return flag(null, "diagnose_service");
    }

    /**
     * diagnostic_title is shared by isDiagnosticTitle, isDiagTitleEdition and useDiagnosticTitle.
     */
    public static boolean isDiagnosticTitle(Context context) {
        return flag(context, "diagnostic_title");
    }

    public static boolean isDiagTitleEdition(Context context) {
        return flag(context, "diagnostic_title");
    }

    public static boolean isDomesticServer(Context context) {
        return flag(context, "domestic_server");
    }

    public static boolean isDualFlow(Context context) {
        return flag(context, "dual_flow");
    }

    public static boolean isDualNameStyle(Context context) {
        return flag(context, "dual_name_style");
    }

    public static boolean isEditEnabled(Context context) {
        return flag(context, "edit_enabled");
    }

    public static boolean isEmbeddedEdition(Context context) {
        return flag(context, "embedded_edition");
    }

    public static boolean isEnabled(Context context) {
        return flag(context, "enabled");
    }

    public static boolean isEndoscopeUnsupported(Context context) {
        return flag(context, "endoscope_unsupported");
    }

    public static boolean isEnergySupported(Context context) {
        return flag(context, "energy_supported");
    }

    public static boolean isEnglishNameForced(Context context) {
        return flag(context, "english_name_forced");
    }

    /**
     * euro is shared by isEuroEdition, isEuroPro and isEuroTitle; isEuroLogin and isEuroTpmsModel
     * have their own keys.
     */
    public static boolean isEuroEdition(Context context) {
        return flag(context, "euro");
    }

    public static boolean isEuroLogin(Context context) {
        return flag(context, "euro_login");
    }

    public static boolean isEuroPro(Context context) {
        return flag(context, "euro");
    }

    public static boolean isEuroTitle(Context context) {
        return flag(context, "euro");
    }

    public static boolean isEuroTpmsModel(Context context) {
        return flag(context, "euro_tpms_model");
    }

    public static boolean isExcluded() {
        return flag(null, "excluded");
    }

    public static boolean isExitDisabled(Context context) {
        return flag(context, "exit_disabled");
    }

    public static boolean isExitNeeded(Context context) {
        return flag(context, "exit_needed");
    }

    public static boolean isExpandedLayout(Context context) {
        return flag(context, "expanded_layout");
    }

    public static boolean isExpiringHintHidden(Context context) {
        return flag(context, "expiring_hint_hidden");
    }

    public static boolean isExpiryHintAlways(Context context) {
        return flag(context, "expiry_hint_always");
    }

    public static boolean isExpiryHintByRegion(Context context) {
        return flag(context, "expiry_hint_by_region");
    }

    public static boolean isExtended(Context context) {
        return flag(context, "extended");
    }

    public static boolean isExtendedEdition(Context context) {
        return flag(context, "extended_edition");
    }

    public static boolean isFactoryEdition() {
        return flag(null, "factory_edition");
    }

    public static boolean isFleetEdition(Context context) {
        return flag(context, "fleet_edition");
    }

    public static boolean isFreeVersion(Context context) {
        return flag(context, "free_version");
    }

    public static boolean isFullWidthLayout(Context context) {
        return flag(context, "full_width_layout");
    }

    public static boolean isFullWidthStyle(Context context) {
        return flag(context, "full_width_style");
    }

    public static boolean isGeneralImageProduct(Context context) {
        return flag(context, "general_image_product");
    }

    public static boolean isGradientResetStyle(Context context) {
        return flag(context, "gradient_reset_style");
    }

    public static boolean isGradientStyle(Context context) {
        return flag(context, "gradient_style");
    }

    public static boolean isGrayIconStyle(Context context) {
        return flag(context, "gray_icon_style");
    }

    /**
     * gray_theme is shared by isGrayTabTheme, isGrayThemeDevice, isGreyHeader and isGreyStyle.
     */
    public static boolean isGrayTabTheme(Context context) {
        return flag(context, "gray_theme");
    }

    public static boolean isGrayThemeDevice(Context context) {
        return flag(context, "gray_theme");
    }

    public static boolean isGreyHeader(Context context) {
        return flag(context, "gray_theme");
    }

    public static boolean isGreyStyle(Context context) {
        return flag(context, "gray_theme");
    }

    /**
     * group_title is shared by isGroupBrandEdition and isGroupTitleDevice.
     */
    public static boolean isGroupBrandEdition(Context context) {
        return flag(context, "group_title");
    }

    public static boolean isGroupTitleDevice(Context context) {
        return flag(context, "group_title");
    }

    public static boolean isHantengBrand(Context context) {
        return flag(context, "hanteng_brand");
    }

    public static boolean isHdNotSupported(Context context) {
        return flag(context, "hd_not_supported");
    }

    /**
     * hd_pro is shared by isHdPro, isHdProCheck and isHeavyDutyDevice; it is a stored flag,
     * independent of the serial kind tests.
     */
    public static boolean isHdPro(Context context) {
        return flag(context, "hd_pro");
    }

    public static boolean isHdProCheck(Context context) {
        return flag(context, "hd_pro");
    }

    public static boolean isHeadDevice() {
        return flag(null, "head_device");
    }

    /**
     * health_diagnose_enabled is on by default.
     */
    public static boolean isHealthDiagnoseEnabled(Context context) {
        return flag(context, "health_diagnose_enabled");
    }

    public static boolean isHeavyDutyDevice(Context context) {
        return flag(context, "hd_pro");
    }

    public static boolean isHidden(Context context) {
        return flag(context, "hidden");
    }

    public static boolean isHirePurchaseEnabled(Context context) {
        return flag(context, "hire_purchase_enabled");
    }

    public static boolean isHoldingBrand(Context context) {
        return flag(context, "holding_brand");
    }

    public static boolean isHomeItemStyle(Context context) {
        return flag(context, "home_item_style");
    }

    public static boolean isIconSwitchDisabled(Context context) {
        return flag(context, "icon_switch_disabled");
    }

    /**
     * icon_switch_supported is on by default, while isIconSwitchDisabled reads a separate key, so
     * both can be true.
     */
    public static boolean isIconSwitchSupported(Context context) {
        return flag(context, "icon_switch_supported");
    }

    public static boolean isImmobilizerHidden(Context context) {
        return flag(context, "immobilizer_hidden");
    }

    public static boolean isImportEdition(Context context) {
        return flag(context, "import_edition");
    }

    public static boolean isImSupported() {
        return flag(null, "im_supported");
    }

    public static boolean isInstallMode() {
        return flag(null, "install_mode");
    }

    public static boolean isJointVerify(Context context) {
        return flag(context, "joint_verify");
    }

    public static boolean isJsonReportExport(Context context) {
        return flag(context, "json_report_export");
    }

    /** The KaiSi edition: its home is SecondaryDiagActivityForKaiSi. */
    public static boolean isKaisi(Context context) {
        return flag(context, "kaisi");
    }

    public static boolean isKioskEdition(Context context) {
        return flag(context, "kiosk_edition");
    }

    public static boolean isLargeItemStyle(Context context) {
        return flag(context, "large_item_style");
    }

    public static boolean isLeftMenuStyle() {
        return flag(null, "left_menu_style");
    }

    public static boolean isLegacyEnabled() {
        return flag(null, "legacy_enabled");
    }

    public static boolean isLegacyMode() {
        return flag(null, "legacy_mode");
    }

    public static boolean isLite() {
        return flag(null, "lite");
    }

    public static boolean isLocalDataMode(Context context) {
        return flag(context, "local_data_mode");
    }

    public static boolean isLocalManualMode(Context context) {
        return flag(context, "local_manual_mode");
    }

    public static boolean isLockedEdition(Context context) {
        return flag(context, "locked_edition");
    }

    /**
     * login_supported is on by default.
     */
    public static boolean isLoginSupported(Context context) {
        return flag(context, "login_supported");
    }

    public static boolean isLogoTheme(Context context) {
        return flag(context, "logo_theme");
    }

    /**
     * isMakeFirst and isMakeFirstOrder read make_first through the default helper.
     */
    public static boolean isMakeFirst() {
        return flag(null, "make_first");
    }

    public static boolean isMakeFirstOrder() {
        return flag(null, "make_first");
    }

    public static boolean isManagedEdition(Context context) {
        return flag(context, "managed_edition");
    }

    /**
     * This and the next three methods, and useMatcoLayout, read one key through the default
     * helper.
     */
    public static boolean isMatco() {
        return flag(null, "matco");
    }

    public static boolean isMatcoCheckBox() {
        return flag(null, "matco");
    }

    public static boolean isMatcoLayout() {
        return flag(null, "matco");
    }

    public static boolean isMatcoVersion() {
        return flag(null, "matco");
    }

    public static boolean isMaxEdition() {
        return flag(null, "max_edition");
    }

    /**
     * Both names read merger_header_hidden.
     */
    public static boolean isMergerHeaderHidden() {
        return flag(null, "merger_header_hidden");
    }

    public static boolean isMergerHeaderSuppressed() {
        return flag(null, "merger_header_hidden");
    }

    public static boolean isMessageDisabled(Context context) {
        return flag(context, "message_disabled");
    }

    /**
     * isMobileEdition and isMobileTool read mobile_tool.
     */
    public static boolean isMobileEdition() {
        return flag(null, "mobile_tool");
    }

    public static boolean isMobileTool() {
        return flag(null, "mobile_tool");
    }

    public static boolean isMultiBranch(Context context) {
        return flag(context, "multi_branch");
    }

    /**
     * Both names read multi_serial_no.
     */
    public static boolean isMultiSerialNoEnabled(Context context) {
        return flag(context, "multi_serial_no");
    }

    public static boolean isMultiSerialNoSupported(Context context) {
        return flag(context, "multi_serial_no");
    }

    /**
     * my_order_supported is on by default.
     */
    public static boolean isMyOrderSupported(Context context) {
        return flag(context, "my_order_supported");
    }

    public static boolean isNewCodeTip() {
        return flag(null, "new_code_tip");
    }

    public static boolean isNewPad(Context context) {
        return flag(context, "new_pad");
    }

    public static boolean isNewUi(Context context) {
        return flag(context, "new_ui");
    }

    public static boolean isNewUiStyle(Context context) {
        return flag(context, "new_ui_style");
    }

    public static boolean isNightMode(Context context) {
        return flag(context, "night_theme");
    }

    public static boolean isNightTheme(Context context) {
        return flag(context, "night_theme");
    }

    public static boolean isNoThemeEdition(Context context) {
        return flag(context, "no_theme_edition");
    }

    public static boolean isOemBrand(Context context) {
        return flag(context, "oem_brand");
    }

    public static boolean isOemTitleEdition(Context context) {
        return flag(context, "oem_title_edition");
    }

    /**
     * offline_mode is shared with isOfflineMode and negated inside isOnlineMode.
     */
    public static boolean isOffline(Context context) {
        return flag(context, "offline_mode");
    }

    public static boolean isOfflineMode(Context context) {
        return flag(context, "offline_mode");
    }

    public static boolean isOnlineDiagnose(Context context) {
        return flag(context, "online_diagnose");
    }

    public static boolean isOpenDiagMode() {
        return flag(null, "open_diag_mode");
    }

    public static boolean isOverseasBuild(Context context) {
        return flag(context, "overseas_build");
    }

    public static boolean isPadVersion(Context context) {
        return flag(context, "pad_version");
    }

    /** The card layout under the name the vehicle pages use (isCardLayoutDevice). */
    public static boolean isPagedLayout(Context context) {
        return isCardLayoutDevice(context);
    }

    public static boolean isPartnerBuild() {
        return flag(null, "partner_build");
    }

    public static boolean isPartnerEdition(Context context) {
        return flag(context, "partner_edition");
    }

    public static boolean isPartnerReportStyle(Context context) {
        return flag(context, "partner_report_style");
    }

    /**
     * This and the next method read one key.
     */
    public static boolean isPhoenixBrand(Context context) {
        return flag(context, "phoenix");
    }

    public static boolean isPhoenixStyle(Context context) {
        return flag(context, "phoenix");
    }

    public static boolean isPhoneRetrieveEnabled() {
        return flag(null, "phone_retrieve_enabled");
    }

    public static boolean isPlateDetectSupported() {
        return flag(null, "plate_detect_supported");
    }

    public static boolean isPlusEdition() {
        return flag(null, "plus_edition");
    }

    public static boolean isPortableEdition(Context context) {
        return flag(context, "portable_edition");
    }

    public static boolean isPriceEnabled() {
        return flag(null, "price_enabled");
    }

    public static boolean isPrimaryBrand(Context context) {
        return flag(context, "primary_brand");
    }

    public static boolean isProEdition() {
        return flag(null, "pro_edition");
    }

    public static boolean isQrCodeShareEnabled(Context context) {
        return flag(context, "qr_code_share_enabled");
    }

    /**
     * qr_scan_enabled, on by default.
     */
    public static boolean isQrScanEnabled(Context context) {
        return flag(context, "qr_scan_enabled");
    }

    public static boolean isQrScanSupported() {
        return flag(null, "qr_scan_enabled");
    }

    public static boolean isRecyclerPageStyle(Context context) {
        return flag(context, "recycler_page_style");
    }

    /**
     * red is shared by isRedBrand, isRedEdition, isRedPlatform, isRedStyle, isRedTheme and
     * isRedVersion; red_hybrid_style, red_icon_enabled and red_new_style are separate keys.
     */
    public static boolean isRedBrand(Context context) {
        return flag(context, "red");
    }

    public static boolean isRedEdition(Context context) {
        return flag(context, "red");
    }

    public static boolean isRedHybridStyle(Context context) {
        return flag(context, "red_hybrid_style");
    }

    public static boolean isRedIconEnabled(Context context) {
        return flag(context, "red_icon_enabled");
    }

    public static boolean isRedNewStyle(Context context) {
        return flag(context, "red_new_style");
    }

    public static boolean isRedPlatform(Context context) {
        return flag(context, "red");
    }

    public static boolean isRedStyle(Context context) {
        return flag(context, "red");
    }

    public static boolean isRedTheme(Context context) {
        return flag(context, "red");
    }

    public static boolean isRedVersion(Context context) {
        return flag(context, "red");
    }

    public static boolean isRegionalEdition(Context context) {
        return flag(context, "regional_edition");
    }

    public static boolean isRegionTest(Context context) {
        return flag(context, "region_test");
    }

    public static boolean isReloginDisabled() {
        return flag(null, "relogin_disabled");
    }

    public static boolean isRemoteMode(Context context) {
        return flag(context, "remote_mode");
    }

    public static boolean isRemoteService() {
        return flag(null, "remote_service");
    }

    /**
     * report_id_reset is shared with shouldClearReportId and shouldClearReportSerialNo.
     */
    public static boolean isReportResetNeeded(Context context) {
        return flag(context, "report_id_reset");
    }

    public static boolean isResetSeparated(Context context) {
        return flag(context, "reset_page");
    }

    public static boolean isRestrictedMode() {
        return flag(null, "restricted_mode");
    }

    public static boolean isRrdEdition() {
        return flag(null, "rrd_edition");
    }

    public static boolean isScanEnabled(Context context) {
        return flag(context, "qr_scan_enabled");
    }

    public static boolean isSearchBarDevice(Context context) {
        return flag(context, "search_bar_device");
    }

    /**
     * search_enabled is on by default and shared by isSearchBoxToggleEnabled, isSearchEnabled and
     * isSearchMenuEnabled; search_hidden is off by default and read by isSearchHidden,
     * isSearchMenuHidden and isSearchUnsupported, so both groups can be true together.
     */
    public static boolean isSearchBoxToggleEnabled(Context context) {
        return flag(context, "search_enabled");
    }

    public static boolean isSearchEnabled(Context context) {
        return flag(context, "search_enabled");
    }

    public static boolean isSearchHidden(Context context) {
        return flag(context, "search_hidden");
    }

    public static boolean isSearchListMode(Context context) {
        return flag(context, "search_list_mode");
    }

    public static boolean isSearchMenuEnabled(Context context) {
        return flag(context, "search_enabled");
    }

    public static boolean isSearchMenuHidden(Context context) {
        return flag(context, "search_hidden");
    }

    public static boolean isSearchUnsupported(Context context) {
        return flag(context, "search_hidden");
    }

    public static boolean isSecondHand(Context context) {
        return flag(context, "second_hand");
    }

    public static boolean isSerialCustomizedApp(Context context) {
        return flag(context, "serial_customized_app");
    }

    public static boolean isSerialFilteredDevice(Context context) {
        return flag(context, "serial_filtered_device");
    }

    public static boolean isSerialGatedEdition(Context context) {
        return flag(context, "serial_gated_edition");
    }

    public static boolean isSerialSelectBlocked(Context context) {
        return flag(context, "serial_select_blocked");
    }

    public static boolean isSerialSwitchMode(Context context) {
        return flag(context, "serial_switch_mode");
    }

    /**
     * serial_sync_enabled is on by default.
     */
    public static boolean isSerialSyncEnabled(Context context) {
        return flag(context, "serial_sync_enabled");
    }

    public static boolean isServiceEdition() {
        return flag(null, "service_edition");
    }

    public static boolean isSettingsAndReports(Context context) {
        return flag(context, "settings_and_reports");
    }

    public static boolean isShadeTheme() {
        return flag(null, "shade_theme");
    }

    public static boolean isShopReportStyle(Context context) {
        return flag(context, "shop_report_style");
    }

    public static boolean isShortIcon() {
        return flag(null, "short_icon");
    }

    public static boolean isShowCarType(Context context) {
        return flag(context, "show_car_type");
    }

    /**
     * show_price is on by default.
     */
    public static boolean isShowPrice(Context context) {
        return flag(context, "show_price");
    }

    /**
     * tab_strip is shared by isShowTabStrip, isTabStripDevice and isTabStripForced.
     */
    public static boolean isShowTabStrip(Context context) {
        return flag(context, "tab_strip");
    }

    public static boolean isSilentInstallSupported() {
        return flag(null, "silent_install_supported");
    }

    public static boolean isSimpleMode(Context context) {
        return flag(context, "simple_mode");
    }

    public static boolean isSimpleReport(Context context) {
        return flag(context, "simple_report");
    }

    public static boolean isSimpleShopInfo() {
        return flag(null, "simple_shop_info");
    }

    public static boolean isSimpleStyle(Context context) {
        return flag(context, "simple_style");
    }

    public static boolean isSimplifiedMode(Context context) {
        return flag(context, "simplified_mode");
    }

    public static boolean isSingleTabMode(Context context) {
        return flag(context, "single_tab_mode");
    }

    /**
     * single_title is shared by isSingleTitleDevice and isSingleTitleEdition.
     */
    public static boolean isSingleTitleDevice(Context context) {
        return flag(context, "single_title");
    }

    public static boolean isSingleTitleEdition(Context context) {
        return flag(context, "single_title");
    }

    public static boolean isSixColumnStyle(Context context) {
        return flag(context, "six_column_style");
    }

    public static boolean isSkipAllowed(Context context) {
        return flag(context, "skip_allowed");
    }

    public static boolean isSmartboxEdition() {
        return flag(null, "smartbox_edition");
    }

    /**
     * soft_order_supported is on by default, as are software_status_supported and sort_enabled
     * below.
     */
    public static boolean isSoftOrderSupported(Context context) {
        return flag(context, "soft_order_supported");
    }

    public static boolean isSoftwareStatusSupported(Context context) {
        return flag(context, "software_status_supported");
    }

    /**
     * software_version_hidden is a different key from the hide_software_version read by
     * AdasUtils.isSoftwareVersionHidden.
     */
    public static boolean isSoftwareVersionHidden(Context context) {
        return flag(context, "software_version_hidden");
    }

    public static boolean isSortEnabled(Context context) {
        return flag(context, "sort_enabled");
    }

    public static boolean isSpecial(Context context) {
        return flag(context, "special");
    }

    public static boolean isSpecialCar(Context context) {
        return flag(context, "special_car");
    }

    public static boolean isSpecialDevice(Context context) {
        return flag(context, "special_device");
    }

    public static boolean isSpecialEdition() {
        return flag(null, "special_edition");
    }

    public static boolean isSpecialPro(Context context) {
        return flag(context, "special_pro");
    }

    public static boolean isSpecialRegion(Context context) {
        return flag(context, "special_region");
    }

    /**
     * speech_enabled is on by default and shared with isSpeechSupported.
     */
    public static boolean isSpeechEnabled(Context context) {
        return flag(context, "speech_enabled");
    }

    public static boolean isSpeechSupported(Context context) {
        return flag(context, "speech_enabled");
    }

    public static boolean isSplitHybrid(Context context) {
        return flag(context, "split_hybrid");
    }

    public static boolean isSplitRefreshEnabled() {
        return flag(null, "split_refresh_enabled");
    }

    public static boolean isStandalone(Context context) {
        return flag(context, "standalone");
    }

    public static boolean isStandardMargin(Context context) {
        return flag(context, "standard_margin");
    }

    public static boolean isStoreMode(Context context) {
        return flag(context, "store_mode");
    }

    public static boolean isStructureScanVariant(Context context) {
        return flag(context, "structure_scan_variant");
    }

    public static boolean isSubscribed() {
        return flag(null, "subscribed");
    }

    /**
     * supported_device is on by default.
     */
    public static boolean isSupportedDevice(Context context) {
        return flag(context, "supported_device");
    }

    public static boolean isTabletEdition(Context context) {
        return flag(context, "tablet_edition");
    }

    public static boolean isTabletVariant(Context context) {
        return flag(context, "tablet_variant");
    }

    public static boolean isTabStripDevice(Context context) {
        return flag(context, "tab_strip");
    }

    public static boolean isTabStripForced(Context context) {
        return flag(context, "tab_strip");
    }

    public static boolean isTaskCheckEnabled(Context context) {
        return flag(context, "task_check_enabled");
    }

    public static boolean isTaskCheckSkipped(Context context) {
        return flag(context, "task_check_skipped");
    }

    public static boolean isThemeBackground(Context context) {
        return flag(context, "theme_background");
    }

    public static boolean isThreeButtonLayout(Context context) {
        return flag(context, "three_button_layout");
    }

    /**
     * isThrottle and isThrottleDevice read throttle through the default helper.
     */
    public static boolean isThrottle() {
        return flag(null, "throttle");
    }

    public static boolean isThrottleDevice() {
        return flag(null, "throttle");
    }

    /**
     * title_menu_enabled is on by default, while title_menu_hidden is a separate key, off by
     * default.
     */
    public static boolean isTitleMenuEnabled(Context context) {
        return flag(context, "title_menu_enabled");
    }

    public static boolean isTitleMenuHidden(Context context) {
        return flag(context, "title_menu_hidden");
    }

    public static boolean isTitleOnlyEdition(Context context) {
        return flag(context, "title_only_edition");
    }

    public static boolean isTitleReplaced(Context context) {
        return flag(context, "title_replaced");
    }

    public static boolean isTitleStyleDevice(Context context) {
        return flag(context, "title_style_device");
    }

    public static boolean isTpmsModel(Context context) {
        return flag(context, "tpms_model");
    }

    /**
     * training_enabled is on by default.
     */
    public static boolean isTrainingEnabled(Context context) {
        return flag(context, "training_enabled");
    }

    public static boolean isUnlocked(Context context) {
        return flag(context, "unlocked");
    }

    public static boolean isUsaEdition(Context context) {
        return flag(context, "usa_edition");
    }

    public static boolean isVdsMiniPad() {
        return flag(null, "vds_mini_pad");
    }

    public static boolean isVdsPad() {
        return flag(null, "vds_pad");
    }

    public static boolean isVdsProPad() {
        return flag(null, "vds_pro_pad");
    }

    public static boolean isVendorEdition(Context context) {
        return flag(context, "vendor_edition");
    }

    /**
     * vin_input_disabled is shared with isVinKeyboardDisabled, which reads it through the default
     * helper.
     */
    public static boolean isVinInputDisabled(Context context) {
        return flag(context, "vin_input_disabled");
    }

    public static boolean isVinKeyboardDisabled() {
        return flag(null, "vin_input_disabled");
    }

    public static boolean isVinMode(Context context) {
        return flag(context, "vin_mode");
    }

    /**
     * vin_supported, on by default.
     */
    public static boolean isVinSupported(Context context) {
        return flag(context, "vin_supported");
    }

    public static boolean isVinTabHidden(Context context) {
        return flag(context, "vin_tab_hidden");
    }

    public static boolean isWhiteText(Context context) {
        return flag(context, "white_text");
    }

    public static boolean isWideLayout(Context context) {
        return flag(context, "wide_layout");
    }

    public static boolean isWindowPercentEnabled() {
        return flag(null, "window_percent_enabled");
    }

    public static boolean isWorkOrderEnabled(Context context) {
        return flag(context, "work_order_enabled");
    }

    /**
     * year_model_hidden is a different key from the hide_year_and_model read by
     * AdasUtils.isYearAndModelHidden.
     */
    public static boolean isYearModelHidden(Context context) {
        return flag(context, "year_model_hidden");
    }

    /**
     * j, m and O read report_requests_allowed, off unless stored; j reads it through the default
     * helper.
     */
    public static boolean j() {
        return flag(null, "report_requests_allowed");
    }

    /**
     * J, K and U0 read upgrade_request_2212; u0 reads upgrade_request_3005, a separate key.
     */
    public static boolean J(Context context) {
        return flag(context, "upgrade_request_2212");
    }

    public static boolean K(Context context) {
        return flag(context, "upgrade_request_2212");
    }

    public static boolean m(Context context) {
        return flag(context, "report_requests_allowed");
    }

    /**
     * needs_authorization_check is in STANDARD_FLAGS, so on unless stored false.
     */
    public static boolean needsAuthorizationCheck(Context context) {
        return flag(context, "needs_authorization_check");
    }

    public static boolean needsDelayedRefresh() {
        return flag(null, "needs_delayed_refresh");
    }

    public static boolean needsSessionReset(Context context) {
        return flag(context, "needs_session_reset");
    }

    public static boolean needsSort(Context context) {
        return flag(context, "needs_sort");
    }

    public static boolean needsTitlePadding(Context context) {
        return flag(context, "needs_title_padding");
    }

    public static boolean O(Context context) {
        return flag(context, "report_requests_allowed");
    }

    public static boolean shouldClearReportId(Context context) {
        return flag(context, "report_id_reset");
    }

    public static boolean shouldClearReportSerialNo(Context context) {
        return flag(context, "report_id_reset");
    }

    public static boolean shouldShowReason() {
        return flag(null, "should_show_reason");
    }

    public static boolean showBrandIcon(Context context) {
        return flag(context, "show_brand_icon");
    }

    public static boolean showCarTypeOnly(Context context) {
        return flag(context, "show_car_type_only");
    }

    public static boolean showGeneralImage(Context context) {
        return flag(context, "show_general_image");
    }

    public static boolean showLittleLaunch(Context context) {
        return flag(context, "show_little_launch");
    }

    public static boolean showsCatTools(Context context) {
        return flag(context, "shows_cat_tools");
    }

    /**
     * skip_serial_check is off by default and separate from the serial_check_skipped key read by
     * AppConfig.
     */
    public static boolean skipSerialCheck(Context context) {
        return flag(context, "skip_serial_check");
    }

    /**
     * browser is shared with isBrowserModel.
     */
    public static boolean supportsBrowser(Context context) {
        return flag(context, "browser");
    }

    public static boolean supportsCloudFeatures(Context context) {
        return flag(context, "supports_cloud_features");
    }

    public static boolean supportsQrScan() {
        return flag(null, "qr_scan_enabled");
    }

    public static boolean U0(Context context) {
        return flag(context, "upgrade_request_2212");
    }

    public static boolean u0(Context context) {
        return flag(context, "upgrade_request_3005");
    }

    public static boolean useAltItemLayout() {
        return flag(null, "use_alt_item_layout");
    }

    /**
     * app_name_title is shared with isAppNameEdition.
     */
    public static boolean useAppNameTitle(Context context) {
        return flag(context, "app_name_title");
    }

    public static boolean useBrandedItemLayout() {
        return flag(null, "use_branded_item_layout");
    }

    public static boolean useDiagnosticTitle(Context context) {
        return flag(context, "diagnostic_title");
    }

    public static boolean useIntroductionDocument(Context context) {
        return flag(context, "use_introduction_document");
    }

    /**
     * local_car_name is a stored flag, independent of the locale test in isChineseName.
     */
    public static boolean useLocalCarName(Context context) {
        return flag(context, "local_car_name");
    }

    public static boolean useMatcoLayout() {
        return flag(null, "matco");
    }

    public static boolean useNewDiagService() {
        return flag(null, "diagnose_service");
    }

    public static boolean usePartnerNewLogo(Context context) {
        return flag(context, "use_partner_new_logo");
    }

    public static boolean usePinyinSearch(Context context) {
        return flag(context, "use_pinyin_search");
    }

    public static boolean usesAlternateLogo(Context context) {
        return flag(context, "uses_alternate_logo");
    }

    public static boolean usesArtiMiniTheme(Context context) {
        return flag(context, "artimini");
    }

    public static boolean usesDiagnoseService() {
        return flag(null, "diagnose_service");
    }

    public static boolean usesExternalDtcLookup(Context context) {
        return flag(context, "uses_external_dtc_lookup");
    }

    public static boolean useSingleAddressLine() {
        return flag(null, "use_single_address_line");
    }

    public static boolean usesNewBatteryIcon(Context context) {
        return flag(context, "uses_new_battery_icon");
    }

    public static boolean usesSecondaryDiagnoseService() {
        return flag(null, "diagnose_service");
    }

    public static boolean useTableStatusLayout(Context context) {
        return flag(context, "use_table_status_layout");
    }

    /**
     * theme_background is shared with isThemeBackground.
     */
    public static boolean useThemeBackground(Context context) {
        return flag(context, "theme_background");
    }

    public static boolean useThemedButtonBg(Context context) {
        return flag(context, "use_themed_button_bg");
    }

    public static boolean useThemeTextColor() {
        return flag(null, "use_theme_text_color");
    }

    public static boolean useTransparentBackground() {
        return flag(null, "use_transparent_background");
    }

    public static boolean useUpgradeTitle(Context context) {
        return flag(context, "use_upgrade_title");
    }

    /**
     * X reads skip_upgrade_requests_2207, off unless stored.
     */
    public static boolean X(Context context) {
        return flag(context, "skip_upgrade_requests_2207");
    }

    /**
     * Z0 reads upgrade_request_2205, off unless stored.
     */
    public static boolean Z0(Context context) {
        return flag(context, "upgrade_request_2205");
    }

    /** The device holds software of several areas (car and heavy-duty) and reloads all of them together. */
    public static boolean isMultiAreaMode(Context context) {
        // multi_area is off unless stored.
        return flag(context, "multi_area");
    }
}
