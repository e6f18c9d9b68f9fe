package app.adas.diag;

import android.content.Context;
import android.content.pm.PackageManager;

import app.core.base.prefs.PrefsHelper;

/**
 * Version texts of the app and of the connector: an installed package's version name, and the
 * firmware (lower computer) version saved for a connector serial number.
 */
public final class AppVersionHelper {

    private static AppVersionHelper instance;
    private final Context context;

    private AppVersionHelper(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized AppVersionHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AppVersionHelper(context);
        }
        return instance;
    }

    /** Version name of an installed package; "" when it is not installed. */
    public String getVersion(String packageName) {
        try {
            String name = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** Firmware version of the connector with this serial number, as saved when it was read; "" if never read. */
    public String getLowerVersion(String serialNo) {
        return PrefsHelper.getInstance(context).getString(firmwareKey(serialNo), "");
    }

    public void setLowerVersion(String serialNo, String version) {
        PrefsHelper.getInstance(context).putString(firmwareKey(serialNo), version == null ? "" : version);
    }

    private static String firmwareKey(String serialNo) {
        return "firmware_version_" + (serialNo == null ? "" : serialNo);
    }
}
