package app.platform.main.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Folders of the app's data on the external storage:
 * <pre>
 *   &lt;storage&gt;/examplevendor/diag/           root (getRootPath)
 *   &lt;root&gt;log/                              logs
 *   &lt;root&gt;&lt;serial number&gt;                 one folder per connector serial number
 * </pre>
 * The current connector is the serial number stored under "serialNo" in the app's "settings"
 * SharedPreferences.
 */
public class PathUtils {
    /** The app's settings file and the key of the current connector serial number. */
    public static final String SETTINGS = "settings";
    public static final String KEY_SERIAL_NO = "serialNo";
    /** The folder of the app's data below the external storage. */
    public static final String DATA_FOLDER = "examplevendor" + File.separator + "diag";

    private PathUtils() {
    }

    /** The root of the app's data, ending with a separator. */
    public static String getRootPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + DATA_FOLDER + File.separator;
    }

    /** The folder of log files, ending with a separator. */
    public static String getLogPath() {
        return getRootPath() + "log" + File.separator;
    }

    /** The folder of one connector (no separator at the end). */
    public static String getSerialPath(Context context, String serialNo) {
        return getRootPath() + (serialNo == null ? "" : serialNo);
    }

    /** The folder of the current connector (see the class comment). */
    public static String getDevicePath(Context context) {
        String serialNo = context.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE).getString(KEY_SERIAL_NO, "");
        return getSerialPath(context, serialNo);
    }

    /** The absolute path of a diagnostic library: a relative lib path is taken below the root. */
    public static String getLibPath(String libPath) {
        if (libPath == null || libPath.isEmpty()) {
            return "";
        }
        if (libPath.startsWith(File.separator)) {
            return libPath;
        }
        return getRootPath() + libPath;
    }

    public static String toLibPath(String libPath) {
        return getLibPath(libPath);
    }
}
