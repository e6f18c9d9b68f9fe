/*
 * The diagnostic files still waiting to be uploaded, by name, kept in the settings file
 * "upload_files"; an uploaded file is removed.
 */
package app.adas.diag;

import android.content.Context;

import app.core.base.prefs.PrefsHelper;

public class UploadFileStore {
    private static final String FILE = "upload_files";

    public static void add(String fileName, String filePath) {
        Context context = PrefsHelper.getAppContext();
        if (context != null && fileName != null) {
            context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putString(fileName, filePath).apply();
        }
    }

    public static void remove(String fileName) {
        Context context = PrefsHelper.getAppContext();
        if (context != null && fileName != null) {
            context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().remove(fileName).apply();
        }
    }
}
