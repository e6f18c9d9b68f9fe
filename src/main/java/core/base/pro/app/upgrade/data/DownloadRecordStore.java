/*
 * Remembers which software versions have been downloaded on this tablet, by version detail id and
 * by version number, in shared preferences ("download_record"), so the upgrade list can leave out
 * what is already there.
 */
package core.base.pro.app.upgrade.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * Keeps two separate string sets, so a version counts as recorded by its detail id or by its
 * number, each checked on its own.
 */
public class DownloadRecordStore {
    private static final String PREFS = "download_record";
    private static final String KEY_DETAIL_IDS = "detail_ids";
    private static final String KEY_VERSIONS = "versions";
    /**
     * Built on the first getInstance call; later calls ignore the context they pass.
     */
    private static DownloadRecordStore instance;

    private final SharedPreferences prefs;

    private DownloadRecordStore(Context context) {
        // The application context is used so the long-lived singleton does not hold on to an
        // activity.
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized DownloadRecordStore getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadRecordStore(context);
        }
        return instance;
    }

    public boolean containsDetailId(String versionDetailId) {
        // Null or empty values are never stored by add, so they answer false without reading the
        // set.
        return !TextUtils.isEmpty(versionDetailId)
                && prefs.getStringSet(KEY_DETAIL_IDS, new HashSet<String>()).contains(versionDetailId);
    }

    public boolean containsVersion(String versionNo) {
        return !TextUtils.isEmpty(versionNo)
                && prefs.getStringSet(KEY_VERSIONS, new HashSet<String>()).contains(versionNo);
    }

    /** Records a downloaded version; empty values are skipped. */
    public synchronized void add(String versionDetailId, String versionNo) {
        SharedPreferences.Editor editor = prefs.edit();
        if (!TextUtils.isEmpty(versionDetailId)) {
            // The set from getStringSet is copied before adding, because SharedPreferences
            // requires that returned set not be modified; putting a new set also makes the change
            // get saved.
            Set<String> ids = new HashSet<String>(prefs.getStringSet(KEY_DETAIL_IDS, new HashSet<String>()));
            ids.add(versionDetailId);
            editor.putStringSet(KEY_DETAIL_IDS, ids);
        }
        if (!TextUtils.isEmpty(versionNo)) {
            Set<String> versions = new HashSet<String>(prefs.getStringSet(KEY_VERSIONS, new HashSet<String>()));
            versions.add(versionNo);
            editor.putStringSet(KEY_VERSIONS, versions);
        }
        // One editor writes both sets together, asynchronously; with both values empty this
        // applies an edit that changes nothing.
        editor.apply();
    }
}
