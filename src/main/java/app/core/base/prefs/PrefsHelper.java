package app.core.base.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * The app's settings source: one SharedPreferences file named "settings" holding user data
 * (serial numbers, login state, tokens, counters) and the product and edition settings.
 *
 * Edition and server settings read from this file (a run or a test writes them to pick
 * another edition or server; a missing key means the standard edition):
 * - "server_base_url" (string, default empty = the placeholder hosts in the code): base of
 *   every cloud address (see ServerEnv); e.g. "http://127.0.0.1:8080" for a local server.
 * - "edition" (string): product edition name, default "standard".
 * - "flag_NAME" (boolean): an edition flag, e.g. "flag_matco" read by AppUtils.isMatco() and
 *   FeatureFlags; every flag defaults to false (the standard edition) unless AppUtils lists it.
 * - "heavyduty_serial_prefixes", "car_and_heavyduty_serial_prefixes",
 *   "unsupported_serial_prefixes" (comma lists): serial-number kinds (see AppUtils).
 * - "factory_mode", "test_server" (booleans, default false): see ServerEnv.
 * - "blocked_serials" (comma list), "discontinued" (boolean), "service_expire_time" (long, ms):
 *   blacklist, discontinuation and expiry data as stored by the server checks.
 */
public class PrefsHelper {

    public static final String FILE_NAME = "settings";

    private static PrefsHelper instance;
    private static Context appContext;

    protected final SharedPreferences prefs;
    private final Context owner;

    protected PrefsHelper(Context context) {
        owner = context;
        prefs = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /** Returns the shared helper of the context's application (remembered as the app context). */
    public static synchronized PrefsHelper getInstance(Context context) {
        remember(context);
        if (instance == null || !instance.belongsTo(appContext)) {
            instance = new PrefsHelper(appContext);
        }
        return instance;
    }

    /** Same as getInstance. */
    public static PrefsHelper get(Context context) {
        return getInstance(context);
    }

    /** Same as getInstance. */
    public static PrefsHelper a(Context context) {
        return getInstance(context);
    }

    /** Remembers the application context, for callers that have no context at hand. */
    public static synchronized void remember(Context context) {
        if (context != null) {
            Context app = context.getApplicationContext();
            appContext = app != null ? app : context;
        }
    }

    /** The remembered application context, or null before any helper was asked for. */
    public static Context getAppContext() {
        return appContext;
    }

    /** The shared helper, or null when no context was seen yet. */
    public static PrefsHelper getDefault() {
        return appContext == null ? null : getInstance(appContext);
    }

    /** True when this helper reads the settings of the given application context. */
    protected boolean belongsTo(Context context) {
        return owner == context;
    }

    public SharedPreferences getPreferences() {
        return prefs;
    }

    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defValue) {
        try {
            return prefs.getString(key, defValue);
        } catch (ClassCastException e) {
            Object value = prefs.getAll().get(key);
            return value == null ? defValue : String.valueOf(value);
        }
    }

    public String get(String key) {
        return getString(key);
    }

    public String get(String key, String defValue) {
        return getString(key, defValue);
    }

    public String getValue(String key) {
        return getString(key);
    }

    public String getStringValue(String key) {
        return getString(key);
    }

    public String getStringOrDefault(String key, String defValue) {
        return getString(key, defValue);
    }

    public String getOrDefault(String key, String defValue) {
        return getString(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        try {
            return prefs.getBoolean(key, defValue);
        } catch (ClassCastException e) {
            return Boolean.parseBoolean(prefs.getString(key, String.valueOf(defValue)));
        }
    }

    public int getInt(String key, int defValue) {
        try {
            return prefs.getInt(key, defValue);
        } catch (ClassCastException e) {
            try {
                return Integer.parseInt(prefs.getString(key, String.valueOf(defValue)));
            } catch (RuntimeException ex) {
                return defValue;
            }
        }
    }

    public long getLong(String key, long defValue) {
        try {
            return prefs.getLong(key, defValue);
        } catch (ClassCastException e) {
            try {
                return Long.parseLong(prefs.getString(key, String.valueOf(defValue)));
            } catch (RuntimeException ex) {
                return defValue;
            }
        }
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public void put(String key, String value) {
        putString(key, value);
    }

    public void put(String key, boolean value) {
        putBoolean(key, value);
    }

    public void put(String key, int value) {
        putInt(key, value);
    }

    public void put(String key, long value) {
        putLong(key, value);
    }

    public void setValue(String key, String value) {
        putString(key, value);
    }

    /** Same as put(key, value). */
    public void b(String key, int value) {
        putInt(key, value);
    }

    /** Same as put(key, value). */
    public void b(String key, boolean value) {
        putBoolean(key, value);
    }

    /** Writes pending changes to disk now. */
    public void commit() {
        prefs.edit().commit();
    }

    /** Java-serialises an object into a Base64 string; null when it cannot be serialised. */
    public String serializeObject(Object object) {
        if (!(object instanceof Serializable)) {
            return null;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(object);
            out.close();
            return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    /** Reverses serializeObject; null for an empty or unreadable string. */
    public Object deserializeObject(String text) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(
                    new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)));
            try {
                return in.readObject();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        }
    }

    /** The object stored under its class name (putString(name, serializeObject(o))), or null. */
    public Object getObject(Class<?> type) {
        Object value = deserializeObject(getString(type.getName()));
        return type.isInstance(value) ? value : null;
    }

    /** Removes the setting stored under key. */
    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }
}
