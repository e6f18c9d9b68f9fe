package app.adas.diag;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Locale;

import app.core.base.prefs.PrefsHelper;

/**
 * Folders of the app's data and a few configuration switches. Layout under the data root
 * (external storage + "/examplevendor/" + dataFolder + "/"):
 * - data/                        serial folders and loginInfo.dat (getDataPath, getDiagRootDir)
 * - data/SERIAL/                 one device (getSerialRoot); DIAGNOSTIC/ its diagnostic software,
 *   DIAGNOSTIC/VEHICLES/PACKAGE/VERSION/ one software version, ADAS/ its ADAS keys
 * - download/, temp/, upload/, report/, docs/, TPMS/
 * A diagnostic library path (DiagnoseConstants.DIAGNOSE_LIB_PATH) is either absolute or relative
 * to getDiagRootDir().
 */
public class AppConfig {

    /** Name of the app's folder under the vendor folder. */
    public static String dataFolder = "diagnose";
    /** Model name of this device. */
    public static String deviceName = Build.MODEL;

    private final Context context;

    public AppConfig(Context context) {
        this.context = context;
    }

    // ---------------------------------------------------------------- roots

    /** The data root, ending in "/". */
    public static String getRootPath() {
        String path = Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/examplevendor/" + dataFolder + "/";
        new File(path).mkdirs();
        return path;
    }

    public static String getBaseDir() {
        return getRootPath();
    }

    public static String getBasePath() {
        return getRootPath();
    }

    public static String getAppDir() {
        return getRootPath();
    }

    private static String dir(String name) {
        String path = getRootPath() + name + "/";
        new File(path).mkdirs();
        return path;
    }

    /** The folder of the serial folders and the login file, ending in "/". */
    public static String getDataPath() {
        return dir("data");
    }

    public static String getDataDir() {
        return getDataPath();
    }

    public static String getDiagRootDir() {
        return getDataPath();
    }

    public static String getDownloadPath() {
        return dir("download");
    }

    public static String getDownloadDir() {
        return getDownloadPath();
    }

    public static String getTempDir() {
        return dir("temp");
    }

    public static String getUploadDir() {
        return dir("upload");
    }

    public static String getTpmsRoot() {
        return dir("TPMS");
    }

    /** Report folders: 1 the PDF reports, other types the report root; without the closing "/" (callers add it). */
    public static String getDirectory(int type) {
        return (type == 1 ? dir("report/pdf") : dir("report")).replaceAll("/$", "");
    }

    // ---------------------------------------------------------------- per serial

    /** The folder of one device serial, ending in "/". */
    public static String getSerialRoot(Context context, String serialNo) {
        return getDataPath() + serialNo + "/";
    }

    public static String getHideDir(Context context, String serialNo) {
        return getSerialRoot(context, serialNo);
    }

    public static String getDownloadDir(Context context, String serialNo) {
        return getSerialRoot(context, serialNo);
    }

    /** The diagnostic software folder of a serial (no "/" at the end). */
    public static String getDiagnosePath(Context context, String serialNo) {
        return getSerialRoot(context, serialNo) + "DIAGNOSTIC";
    }

    /** The vehicle software folder of a serial (no "/" at the end). */
    public static String getVehiclePath(Context context, String serialNo) {
        return getDiagnosePath(context, serialNo) + "/VEHICLES";
    }

    /** The vehicle software folder of a serial, ending in "/". */
    public static String getSoftPath(Context context, String serialNo) {
        return getVehiclePath(context, serialNo) + "/";
    }

    /** The software folder of a category (VEHICLES when none), no "/" at the end. */
    public static String getSoftRootPath(Context context, String serialNo, String category) {
        String name = TextUtils.isEmpty(category) ? "VEHICLES" : category.toUpperCase(Locale.ROOT);
        return getDiagnosePath(context, serialNo) + "/" + name;
    }

    /** The folder of one version of one software package. */
    public String getVersionPath(String serialNo, String softPackageId, String version) {
        return getSoftPath(context, serialNo) + softPackageId + "/" + version;
    }

    public String getCarSoftPath(String serialNo, String softPackageId, String version) {
        return getVersionPath(serialNo, softPackageId, version);
    }

    public String c(String serialNo, String softPackageId, String version) {
        return getVersionPath(serialNo, softPackageId, version);
    }

    /** The ADAS key file of a serial: mode 0 the common key, 1 the heavy-duty key. */
    public static String getAdasKeyPath(Context context, String serialNo, int mode) {
        // the heavy-duty key's name holds "adasinfo_hd", which AdasManager's recheck looks for
        return getSerialRoot(context, serialNo) + "ADAS/" + (mode == 0 ? "adasinfo" : "adasinfo_hd");
    }

    public static String getAdasKeyFilePath(Context context, int mode) {
        return getAdasKeyPath(context, AppUtils.getSerialNo(context), mode);
    }

    /** A downloaded document (docs/NAME.pdf); "" when mustExist and there is no such file. */
    public static String getPdfPath(Context context, String name, boolean mustExist) {
        String fileName = name.toLowerCase(Locale.ROOT).endsWith(".pdf") ? name : name + ".pdf";
        File file = new File(dir("docs"), fileName);
        return !mustExist || file.isFile() ? file.getAbsolutePath() : "";
    }

    // ---------------------------------------------------------------- paths

    /** Joins path parts with single "/" between them. */
    public static String joinPath(String... parts) {
        StringBuilder path = new StringBuilder();
        for (String part : parts) {
            if (TextUtils.isEmpty(part)) {
                continue;
            }
            if (path.length() > 0 && path.charAt(path.length() - 1) != '/') {
                path.append('/');
            }
            path.append(path.length() > 0 && part.startsWith("/") ? part.substring(1) : part);
        }
        return path.toString();
    }

    public static String joinPaths(String... parts) {
        return joinPath(parts);
    }

    /** A library path from the server in this device's form: "/" separators, "/" at the end. */
    public static String resolveLibPath(String libPath) {
        if (TextUtils.isEmpty(libPath)) {
            return "";
        }
        String path = libPath.replace('\\', '/');
        return path.endsWith("/") ? path : path + "/";
    }

    public static String parseLibPath(String libPath) {
        return resolveLibPath(libPath);
    }

    /** The folder of a diagnostic library path (absolute, or relative to getDiagRootDir()), ending in "/". */
    public static String getLibDir(String libPath) {
        return libDir(libPath).getPath() + "/";
    }

    private static File libDir(String libPath) {
        String path = resolveLibPath(libPath);
        return new File(path.startsWith("/") ? path : getDiagRootDir() + path);
    }

    /** True when the library folder holds the named file (or exists, for an empty name). */
    public static boolean hasLibFile(String libPath, String fileName) {
        if (TextUtils.isEmpty(libPath)) {
            return false;
        }
        File dir = libDir(libPath);
        return TextUtils.isEmpty(fileName) ? dir.isDirectory() : new File(dir, fileName).exists();
    }

    /**
     * True when an .ini file of the library folder switches key on ("KEY=1", "KEY=true" or a
     * line that is just "KEY").
     */
    public static boolean hasIniFlag(String libPath, String key) {
        if (TextUtils.isEmpty(libPath) || TextUtils.isEmpty(key)) {
            return false;
        }
        File[] files = libDir(libPath).listFiles();
        if (files == null) {
            return false;
        }
        for (File file : files) {
            if (file.isFile() && file.getName().toLowerCase(Locale.ROOT).endsWith(".ini")
                    && iniHasFlag(file, key)) {
                return true;
            }
        }
        return false;
    }

    private static boolean iniHasFlag(File file, String key) {
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String text = line.trim();
                if (text.equalsIgnoreCase(key)) {
                    return true;
                }
                int eq = text.indexOf('=');
                if (eq > 0 && text.substring(0, eq).trim().equalsIgnoreCase(key)) {
                    String value = text.substring(eq + 1).trim();
                    return "1".equals(value) || "true".equalsIgnoreCase(value);
                }
            }
        } catch (IOException e) {
            return false;
        }
        return false;
    }

    public static boolean getBooleanConfig(String libPath, String key) {
        return hasIniFlag(libPath, key);
    }

    // ---------------------------------------------------------------- switches (settings)

    public static boolean isOnline(Context context) {
        return AppUtils.isOnline(context);
    }

    public static boolean isSearchEnabled(Context context) {
        return AppUtils.isSearchEnabled(context);
    }

    public static boolean isSerialSyncEnabled(Context context) {
        return AppUtils.isSerialSyncEnabled(context);
    }

    /** The serial is checked against the server before diagnosis (on in the standard edition). */
    public static boolean isSerialCheckEnabled(Context context) {
        return AppUtils.flag(context, "serial_check_enabled");
    }

    public static boolean isSerialCheckSkipped(Context context) {
        return AppUtils.flag(context, "serial_check_skipped");
    }

    public static boolean isCompactTitle(Context context) {
        return AppUtils.flag(context, "compact_title");
    }

    public static boolean isGridListEnabled(Context context) {
        return AppUtils.flag(context, "grid_list_enabled");
    }

    public static boolean isStorageMonitorEnabled(Context context) {
        return AppUtils.flag(context, "storage_monitor_enabled");
    }

    /** A device of the operations (OPS) line. */
    public static boolean isOpsDevice() {
        return AppUtils.flag(PrefsHelper.getAppContext(), "ops_device");
    }
}
