package app.platform.common.prefs;

import android.content.Context;

import java.util.Map;

import app.core.base.prefs.PrefsHelper;

/**
 * Another name for the app's settings store: reads and writes the same "settings" file as
 * PrefsHelper (see there for the keys).
 */
public class PreferencesManager extends PrefsHelper {

    private static PreferencesManager instance;

    private PreferencesManager(Context context) {
        super(context);
    }

    public static synchronized PreferencesManager getInstance(Context context) {
        PrefsHelper.remember(context);
        if (instance == null || !instance.belongsTo(PrefsHelper.getAppContext())) {
            instance = new PreferencesManager(PrefsHelper.getAppContext());
        }
        return instance;
    }

    public static PreferencesManager get(Context context) {
        return getInstance(context);
    }

    /** The value stored under key, whatever its type, or defValue when there is none. */
    public static Object get(Context context, String key, Object defValue) {
        Map<String, ?> all = getInstance(context).getPreferences().getAll();
        Object value = all.get(key);
        return value == null ? defValue : value;
    }
}
