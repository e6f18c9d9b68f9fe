/*
 * A small key-value store kept outside the app's own data, in .backup.properties at the root of
 * the shared storage, so values such as the shared-device serial survive a reinstall.
 */
package app.tools.pro.util;

import android.os.Environment;

import java.io.File;

import app.adas.diag.ReportType;

public class BackupStorage {
    private static BackupStorage instance;

    private final ReportType.PropertiesFile file;

    private BackupStorage() {
        file = new ReportType.PropertiesFile(
                new File(Environment.getExternalStorageDirectory(), ".backup.properties"));
    }

    public static synchronized BackupStorage getInstance() {
        if (instance == null) {
            instance = new BackupStorage();
        }
        return instance;
    }

    public String get(String key) {
        return file.get(key);
    }

    public void put(String key, String value) {
        file.put(key, value);
    }
}
