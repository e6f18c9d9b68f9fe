/*
 * State of the storage that holds the diagnostic software: mounted (the shared storage is
 * mounted read-write) and ready (the app's root folder exists or can be made, and is writable).
 */
package lib.core.pro.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

import app.adas.diag.AppConfig;

public class StorageUtil {
    private StorageUtil() {
    }

    public static boolean isMounted(Context context) {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isReady(Context context) {
        File root = new File(AppConfig.getRootPath());
        return (root.isDirectory() || root.mkdirs()) && root.canWrite();
    }
}
