package app.adas.diag;

import app.home.listeners.HomeItemView;
import app.core.client.feature.tools.ToolLauncher;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.Collection;
import java.util.regex.Pattern;

/**
 * String helpers used across the app: emptiness checks, string building, version comparison,
 * small formatting and logging shortcuts, plus a few one-line view and broadcast helpers that the
 * callers reach through this class.
 * Settings are read from the app's "settings" SharedPreferences (the keys are given by the callers).
 */
public class StringUtils {
    /** The app's settings file. */
    public static final String SETTINGS = "settings";
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    private static final Pattern PHONE = Pattern.compile("^\\+?[0-9][0-9 -]{5,19}$");
    private static final Pattern SERIAL = Pattern.compile("^[0-9]+$");

    private StringUtils() {
    }

    // ---- emptiness ----

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /** True when the view is missing or shows no text. */
    public static boolean isEmpty(TextView view) {
        return view == null || isEmpty(view.getText());
    }

    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    /** Same as {@link #isEmpty(CharSequence)} (short name used by the upgrade screens). */
    public static boolean k(String text) {
        return isEmpty(text);
    }

    public static boolean isTextEmpty(TextView view) {
        return isEmpty(view);
    }

    /** Empty, only white space, or the text "null". */
    public static boolean isBlank(String text) {
        return text == null || text.trim().length() == 0 || "null".equalsIgnoreCase(text.trim());
    }

    public static boolean isBlankOrNull(String text) {
        return isBlank(text);
    }

    public static boolean isEmptyOrNull(String text) {
        return isBlank(text);
    }

    /** The value used when nothing is known (an empty string). */
    public static String defaultValue() {
        return "";
    }

    // ---- comparison and checks ----

    /** True when the view shows exactly the given text. */
    public static boolean textEquals(TextView view, String text) {
        return view != null && TextUtils.equals(view.getText().toString(), text);
    }

    public static boolean isEmail(String text) {
        return !isEmpty(text) && EMAIL.matcher(text.trim()).matches();
    }

    public static boolean isPhoneNumber(String text) {
        return !isEmpty(text) && PHONE.matcher(text.trim()).matches();
    }

    /** A connector serial number is made of digits only (its length is checked by the callers). */
    public static boolean isSerialFormat(String serialNo) {
        return !isEmpty(serialNo) && SERIAL.matcher(serialNo).matches();
    }

    public static boolean fileExists(String path) {
        return !isEmpty(path) && new File(path).exists();
    }

    /** True when the setting under key holds exactly value. */
    public static boolean isPrefValue(Context context, String key, String value) {
        return TextUtils.equals(prefs(context).getString(key, ""), value);
    }

    public static boolean matchesPref(Context context, String key, String value) {
        return isPrefValue(context, key, value);
    }

    /** True when the stored Bluetooth device name (setting under key) is the given serial number. */
    public static boolean isBluetoothMatch(Context context, String key, String serialNo) {
        String name = prefs(context).getString(key, "");
        return !isEmpty(serialNo) && !isEmpty(name) && name.contains(serialNo);
    }

    // ---- versions ----

    /**
     * True when version is newer than oldVersion. Versions like "V10.23" or "10.23.001" are
     * compared number by number; any letters in front are ignored. A blank oldVersion counts
     * as older than any version.
     */
    public static boolean isNewerVersion(String version, String oldVersion) {
        if (isBlank(version)) {
            return false;
        }
        if (isBlank(oldVersion)) {
            return true;
        }
        return compareVersion(version, oldVersion) > 0;
    }

    public static boolean isUpdatable(String version, String oldVersion) {
        return isNewerVersion(version, oldVersion);
    }

    public static boolean isUpgradable(String version, String oldVersion) {
        return isNewerVersion(version, oldVersion);
    }

    public static boolean isLatestVersion(String version, String oldVersion) {
        return isNewerVersion(version, oldVersion);
    }

    /** Same as {@link #isNewerVersion} (short name used by the upgrade screens). */
    public static boolean a(String version, String oldVersion) {
        return isNewerVersion(version, oldVersion);
    }

    private static int compareVersion(String first, String second) {
        String[] a = first.replaceAll("^[^0-9]+", "").split("[^0-9]+");
        String[] b = second.replaceAll("^[^0-9]+", "").split("[^0-9]+");
        int n = Math.max(a.length, b.length);
        for (int i = 0; i < n; i++) {
            long x = i < a.length ? parseLong(a[i]) : 0;
            long y = i < b.length ? parseLong(b[i]) : 0;
            if (x != y) {
                return x > y ? 1 : -1;
            }
        }
        return 0;
    }

    private static long parseLong(String s) {
        try {
            return s.isEmpty() ? 0 : Long.parseLong(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ---- building strings ----

    public static StringBuilder newBuilder(String text) {
        return new StringBuilder(text == null ? "" : text);
    }

    public static StringBuilder builder(String text) {
        return newBuilder(text);
    }

    public static StringBuilder toBuilder(String text) {
        return newBuilder(text);
    }

    /** A builder holding text, to which callers append more. */
    public static StringBuilder concat(String text) {
        return newBuilder(text);
    }

    public static String concat(String first, Object second) {
        return String.valueOf(first) + second;
    }

    public static String concatStrings(String first, Object second) {
        return concat(first, second);
    }

    public static String combine(String first, String second) {
        return concat(first, second);
    }

    public static String concat3(String first, String second, String third) {
        return new StringBuilder().append(first).append(second).append(third).toString();
    }

    public static String join(String first, Object second) {
        return concat(first, second);
    }

    public static String join(String first, Object second, String third) {
        return new StringBuilder().append(first).append(second).append(third).toString();
    }

    public static String surround(String prefix, String text, String suffix) {
        return join(prefix, text, suffix);
    }

    /** builder followed by every part, as a string. */
    public static String joinToString(StringBuilder builder, String... parts) {
        for (String part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }

    /** builder + first + second, as a string. */
    public static String append(StringBuilder builder, String first, String second) {
        return builder.append(first).append(second).toString();
    }

    /** builder + separator + name, as a string (a path below the one in builder). */
    public static String appendPath(StringBuilder builder, String separator, String name) {
        return builder.append(separator).append(name).toString();
    }

    /** A builder holding text followed by suffix. */
    public static StringBuilder appendToBuilder(String text, String suffix) {
        return newBuilder(text).append(suffix);
    }

    /** A builder holding every part one after another. */
    public static StringBuilder buildMessage(Object... parts) {
        StringBuilder builder = new StringBuilder();
        for (Object part : parts) {
            builder.append(part);
        }
        return builder;
    }

    /** builder + owner + message, as a string (the message of a failed cast check). */
    public static String buildMessage(Object owner, StringBuilder builder, String message) {
        return builder.append(owner).append(message).toString();
    }

    /** Appends every part to builder. */
    public static StringBuilder appendAll(StringBuilder builder, String... parts) {
        for (String part : parts) {
            builder.append(part);
        }
        return builder;
    }

    /** Appends text[start, end) and the separator to builder. */
    public static StringBuilder appendPart(String text, int start, int end, StringBuilder builder, String separator) {
        return builder.append(text.substring(start, end)).append(separator);
    }

    /** builder + the string resource, as a string. */
    public static String appendString(Context context, int resId, StringBuilder builder) {
        return builder.append(context.getString(resId)).toString();
    }

    /** Appends the string resource and then suffix to builder. */
    public static StringBuilder appendString(Context context, int resId, StringBuilder builder, String suffix) {
        return builder.append(context.getString(resId)).append(suffix);
    }

    public static String appendRes(Context context, int resId, StringBuilder builder) {
        return appendString(context, resId, builder);
    }

    public static String appendResString(Context context, int resId, StringBuilder builder) {
        return appendString(context, resId, builder);
    }

    public static String format(Context context, int resId, StringBuilder builder) {
        return appendString(context, resId, builder);
    }

    public static String formatString(Context context, int resId, StringBuilder builder) {
        return appendString(context, resId, builder);
    }

    /** The string resource with text in its placeholder. */
    public static String formatString(Context context, int resId, String text) {
        return context.getString(resId, text);
    }

    // ---- bundles, broadcasts, messages ----

    public static Bundle bundleOf(String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        return bundle;
    }

    public static Bundle newBundle(String key, String value) {
        return bundleOf(key, value);
    }

    /** Sends a broadcast with the given action. */
    public static void sendAction(String action, Context context) {
        context.sendBroadcast(new Intent(action));
    }

    /** Tells the rest of the app of an event (e.g. "logout") by a broadcast of that action. */
    public static void report(String action, Context context) {
        sendAction(action, context);
    }

    /** Sends value (as an Integer in obj) to the handler under the given what. */
    public static void sendMessage(int value, Handler handler, int what) {
        Message message = handler.obtainMessage(what, Integer.valueOf(value));
        handler.sendMessage(message);
    }

    // ---- views ----

    /** Adds view to parent with the given weight and the margin on every side. */
    public static void addItemView(View view, float weight, int margin, ViewGroup parent) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, weight);
        params.setMargins(margin, margin, margin, margin);
        parent.addView(view, params);
    }

    public static void addWeightedItem(View view, float weight, int margin, ViewGroup parent) {
        addItemView(view, weight, margin, parent);
    }

    public static void applyTextColor(Context context, int colorRes, TextView view) {
        view.setTextColor(context.getResources().getColor(colorRes));
    }

    // ---- logging ----

    public static void debugLog(String message, Object value, String tag) {
        Log.d(tag, message + value);
    }

    public static void logString(String message, String value, String tag) {
        Log.d(tag, message + value);
    }

    public static void logBoolean(String message, boolean value, String tag) {
        Log.d(tag, message + value);
    }

    /** Logs builder followed by the bytes in hex. */
    public static void logBytes(byte[] bytes, StringBuilder builder, String tag) {
        if (bytes != null) {
            for (byte b : bytes) {
                builder.append(String.format("%02X", b & 0xFF));
            }
        }
        Log.d(tag, builder.toString());
    }

    public static void logError(Throwable e, StringBuilder builder, String tag) {
        Log.e(tag, builder.append(e).toString(), e);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE);
    }

    /** Empties the icon list of a page adapter; the caller notifies the view. */
    public static void clearAdapter(app.diagnose.search.ItemController adapter) {
        adapter.setItems(new java.util.ArrayList<app.adas.diag.model.CarIcon>());
    }

    /** Puts key/value pairs into params; returns an empty builder for the request's signing text. */
    public static StringBuilder putParams(app.core.base.net.http.RequestParams params, String... keyValues) {
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        return new StringBuilder();
    }

    /** Adds the tools page tile of a tool code to the page's tile list. */
    public static void addToolItem(android.app.Fragment host, ToolLauncher launcher, int code,
            java.util.List<HomeItemView> items) {
        items.add(launcher.createToolItem(host.getActivity(), code));
    }
}
