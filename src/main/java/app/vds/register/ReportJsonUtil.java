/*
 * Helpers of the vehicle dealer system (VDS) reports: building and reading the JSON sent to the
 * report service, the report data folder, and whether VDS registration and authentication apply
 * to this tablet and to a vehicle software.
 */
package app.vds.register;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import app.core.base.prefs.PrefsHelper;

public final class ReportJsonUtil {

    /** Setting that turns VDS registration and authentication on for this tablet. */
    public static final String KEY_VDS_ENABLED = "is_support_vds_authenticate";
    /** Package id prefix of the vehicle software that needs VDS authentication. */
    public static final String VDS_SOFT_PREFIX = "CHERY";
    private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private ReportJsonUtil() {
    }

    // ---- whether VDS applies ----

    /**
     * True when VDS registration and authentication apply on this tablet: on unless the setting
     * switches them off, so the gate holds by default.
     */
    public static boolean isVdsEnabled(Context context) {
        return PrefsHelper.getInstance(context).getBoolean(KEY_VDS_ENABLED, true);
    }

    public static boolean isAuthEnabled(Context context) { return isVdsEnabled(context); }
    public static boolean isRegisterEnabled(Context context) { return isVdsEnabled(context); }
    public static boolean isSupported(Context context) { return isVdsEnabled(context); }
    public static boolean isEnabled(Context context) { return isVdsEnabled(context); }

    /** True for the vehicle software that is opened only after VDS authentication. */
    public static boolean isVdsSoft(String softPackageId) {
        return softPackageId != null && softPackageId.toUpperCase(Locale.ENGLISH).startsWith(VDS_SOFT_PREFIX);
    }

    public static boolean needsAuth(String softPackageId) { return isVdsSoft(softPackageId); }
    public static boolean isVdsSoftware(String softPackageId) { return isVdsSoft(softPackageId); }

    /** The manufacturer code of a VIN: its first three characters (WMI), "" when too short. */
    public static String getBrand(String vin) {
        return vin == null || vin.trim().length() < 3 ? "" : vin.trim().substring(0, 3).toUpperCase(Locale.ENGLISH);
    }

    // ---- JSON ----

    /**
     * A JSON object from key, value pairs. JSONObject and JSONArray values are nested as they
     * are; any other value is put as it is, so JSON text stays a string, and null becomes "".
     */
    public static String buildJson(Object... keyValues) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                Object value = keyValues[i + 1];
                json.put(String.valueOf(keyValues[i]), value == null ? "" : value);
            }
        } catch (JSONException e) {
            return "{}";
        }
        return json.toString();
    }

    /** The raw JSON text of the value of key in the object text json; "" when absent. */
    public static String extractValue(String json, String key) {
        try {
            Object value = new JSONObject(json).opt(key);
            if (value == null) {
                return "";
            }
            return value instanceof String ? JSONObject.quote((String) value) : value.toString();
        } catch (JSONException e) {
            return "";
        }
    }

    /** The array under key in the object text json, or null. */
    public static JSONArray getJsonArray(String json, String key) {
        try {
            return new JSONObject(json).optJSONArray(key);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * The query detail as JSON: an array or object when the text is one, otherwise a one-item
     * array of the text.
     */
    public static Object parseDetail(String detail) {
        if (TextUtils.isEmpty(detail)) {
            return new JSONArray();
        }
        try {
            Object value = new JSONTokener(detail).nextValue();
            if (value instanceof JSONArray || value instanceof JSONObject) {
                return value;
            }
        } catch (JSONException e) {
            // Plain text: wrapped below.
        }
        return new JSONArray().put(detail);
    }

    /** Compares two times written as yyyy-MM-dd HH:mm:ss; unreadable times count as earliest. */
    public static int compareTime(String first, String second) {
        return Long.compare(parseTime(first), parseTime(second));
    }

    private static long parseTime(String time) {
        if (TextUtils.isEmpty(time)) {
            return Long.MIN_VALUE;
        }
        try {
            Date date = new SimpleDateFormat(TIME_FORMAT, Locale.ENGLISH).parse(time);
            return date == null ? Long.MIN_VALUE : date.getTime();
        } catch (ParseException e) {
            return Long.MIN_VALUE;
        }
    }

    // ---- files ----

    /** A file in the report data folder (the folder itself for an empty name). */
    public static String getFilePath(Context context, String name) {
        File dir = new File(context.getFilesDir(), "vds_report");
        return TextUtils.isEmpty(name) ? dir.getAbsolutePath() : new File(dir, name).getAbsolutePath();
    }

    /** Creates the folder when missing; true when it exists afterwards. */
    public static boolean ensureDirectory(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    /** The software entries as a JSON array of {"name", "value"} objects (parseDetail reads it back). */
    public static String buildDetailJson(java.util.List<DiagInfoItem> items, Context context) {
        JSONArray array = new JSONArray();
        if (items != null) {
            for (DiagInfoItem item : items) {
                if (item == null) {
                    continue;
                }
                try {
                    array.put(new JSONObject().put("name", item.getName()).put("value", item.getValue()));
                } catch (JSONException e) {
                    // put with a String key never fails
                }
            }
        }
        return array.toString();
    }
}
