/*
 * Collects download outcomes per device serial number and runs download-log upload tasks on one
 * background thread. Outcome codes as the download screen reports them: 1 other failure,
 * 2 no space left, 3 login conflict, 4 network failure or timeout.
 */
package app.launch.pro.utils.stat;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadStatReporter {
    private static final String TAG = "DownloadStatReporter";
    private static final DownloadStatReporter INSTANCE = new DownloadStatReporter();

    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    /** Count of each outcome code, keyed by serial number and code ("serial:code"). */
    private final Map<String, Integer> counts = new HashMap<String, Integer>();

    public static DownloadStatReporter getInstance() {
        return INSTANCE;
    }

    /** Counts one outcome for a serial number. */
    public synchronized void report(int code, String serialNo) {
        String key = serialNo + ":" + code;
        Integer count = counts.get(key);
        counts.put(key, count == null ? 1 : count + 1);
        Log.d(TAG, "download outcome " + code + " for " + serialNo + ", count " + counts.get(key));
    }

    /** Runs an upload task in the background. */
    public void submit(Runnable task) {
        executor.execute(task);
    }
}
