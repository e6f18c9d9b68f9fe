/*
 * Diagnosis settings kept in the settings file: the diagnosis mode (setting diagnose_mode).
 */
package app.platform.main.data.settings;

import android.content.Context;

public final class DiagnoseSettings {
    private static DiagnoseSettings instance;
    private final Context context;

    private DiagnoseSettings(Context context) {
        // Holds the application context when there is one, else the given context, because the
        // single instance lives for the whole process.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized DiagnoseSettings getInstance(Context context) {
        // Only the first caller's context builds the instance; contexts passed in later calls are
        // ignored.
        if (instance == null) {
            instance = new DiagnoseSettings(context);
        }
        return instance;
    }

    public void setMode(int mode) {
        // apply() writes to disk in the background, but reads of diagnose_mode from the same
        // settings file see the new value at once.
        context.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putInt("diagnose_mode", mode).apply();
    }
}
