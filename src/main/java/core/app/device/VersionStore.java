/*
 * Versions known per connector serial number, kept in a properties file (versions.properties)
 * of a folder: the connector software version, its system and application versions, hardware
 * version, and the state of a running firmware update.
 */
package core.app.device;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class VersionStore {

    private static final String FILE_NAME = "versions.properties";
    private static final Map<String, VersionStore> STORES = new HashMap<>();

    private final File file;
    private final Properties values = new Properties();

    private VersionStore(File dir) {
        this.file = new File(dir, FILE_NAME);
        if (file.isFile()) {
            try (InputStream in = new FileInputStream(file)) {
                values.load(in);
            } catch (IOException e) {
                values.clear();
            }
        }
    }

    /** The store of a folder (one per folder). */
    public static synchronized VersionStore getInstance(String dir) {
        String key = new File(dir == null ? "" : dir).getAbsolutePath();
        VersionStore store = STORES.get(key);
        if (store == null) {
            store = new VersionStore(new File(key));
            STORES.put(key, store);
        }
        return store;
    }

    /** The store of the app's folder, the one the connection reads (AppConfig.getAppDir). */
    public static VersionStore getInstance(Context context) {
        return getInstance(app.adas.diag.AppConfig.getAppDir());
    }

    private synchronized String get(String serialNo, String what) {
        return values.getProperty(serialNo + "." + what, "");
    }

    private synchronized void put(String serialNo, String what, String value) {
        values.setProperty(serialNo + "." + what, value == null ? "" : value);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            values.store(out, null);
        } catch (IOException e) {
            // Kept in memory; written again with the next change.
        }
    }

    /** Software version of the connector: its application version, which a firmware update sets. */
    public String getVersion(String serialNo) { return getAppVersion(serialNo); }
    public void putVersion(String serialNo, String version) { setAppVersion(serialNo, version); }
    public void saveSoftwareVersion(String serialNo, String version) { putVersion(serialNo, version); }

    public String getHardwareVersion(String serialNo) { return get(serialNo, "hardware"); }
    public void saveHardwareVersion(String serialNo, String version) { put(serialNo, "hardware", version); }

    public String getSystemVersion(String serialNo) { return get(serialNo, "system"); }
    public void setSystemVersion(String serialNo, String version) { put(serialNo, "system", version); }
    public void saveSystemVersion(String serialNo, String version) { setSystemVersion(serialNo, version); }

    public String getAppVersion(String serialNo) { return get(serialNo, "app"); }
    public void setAppVersion(String serialNo, String version) { put(serialNo, "app", version); }
    public void saveApplicationVersion(String serialNo, String version) { setAppVersion(serialNo, version); }

    /** Firmware update state: 1 running, -1 failed, 0 none. */
    public int getUpdateState(String serialNo) {
        try {
            return Integer.parseInt(get(serialNo, "update"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void setUpdateState(String serialNo, String state) { put(serialNo, "update", state); }
}
