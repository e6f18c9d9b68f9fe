/*
 * State of the help-document download of the diagnosis: reset clears the running flag (and the
 * file being fetched when clearFile), so the next request starts over.
 */
package app.logic.download;

import android.content.Context;

import app.core.base.prefs.PrefsHelper;

public class DownloadStateHelper {
    public static final String KEY_RUNNING = "online_help_downloading";
    public static final String KEY_FILE = "online_help_download_file";

    public static void reset(Context context, boolean clearFile) {
        PrefsHelper prefs = PrefsHelper.getInstance(context);
        prefs.putBoolean(KEY_RUNNING, false);
        if (clearFile) {
            prefs.putString(KEY_FILE, "");
        }
    }
}
