/*
 * Watches the free space of the app's storage for the vehicle screens. register checks it at
 * once: below LOW_SPACE_BYTES the screen shows a warning and its listener is told
 * (MSG_STORAGE_LOW, with the free bytes), since downloads and reports need the space.
 */
package lib.core.pro.app.storage.monitor;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import com.renvenix.x431.diag.R;

import java.io.File;

import shared.core.ui.utils.DiagnoseViewListener;

public class StorageMonitor {
    public static final int MSG_STORAGE_LOW = 0x5701;
    public static final long LOW_SPACE_BYTES = 300L * 1024 * 1024;

    private static StorageMonitor instance;

    public static synchronized StorageMonitor getInstance() {
        if (instance == null) {
            instance = new StorageMonitor();
        }
        return instance;
    }

    /** Free bytes where the app keeps its files (external files directory, else external storage). */
    public long getFreeBytes(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = Environment.getExternalStorageDirectory();
        }
        return dir == null ? 0L : dir.getUsableSpace();
    }

    public void register(Fragment owner, DiagnoseViewListener listener) {
        Activity activity = owner.getActivity();
        if (activity == null) {
            return;
        }
        long free = getFreeBytes(activity);
        if (free >= LOW_SPACE_BYTES) {
            return;
        }
        Toast.makeText(activity, R.string.storage_low_tip, Toast.LENGTH_LONG).show();
        if (listener != null) {
            listener.onEvent(this, MSG_STORAGE_LOW, free);
        }
    }
}
