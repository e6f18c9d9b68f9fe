package app.vds.register;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Log and pending uploads of the flash (VDS) process. log writes to the Android log and, when
 * asked, to files/vds_log.txt. saveReport keeps a failed result upload (key -> request address) in
 * the "vds_records" preferences until the register presenter uploads it again and clears it.
 */
public final class ReportLogger {

    private static final String RECORDS = "vds_records";
    private static ReportLogger instance;
    private final Context context;

    private ReportLogger(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized ReportLogger getInstance(Context context) {
        if (instance == null) {
            instance = new ReportLogger(context);
        }
        return instance;
    }

    public void log(String tag, String message, boolean toFile) {
        Log.i(tag, message == null ? "null" : message);
        if (!toFile) {
            return;
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        try (FileWriter writer = new FileWriter(new File(context.getFilesDir(), "vds_log.txt"), true)) {
            writer.write(time + " " + tag + ": " + message + "\n");
        } catch (IOException e) {
            Log.w(tag, "log file not written", e);
        }
    }

    /** Keeps a result upload to send again: key names the report, url is the request address. */
    public void saveReport(String key, String url) {
        if (key == null || url == null) {
            return;
        }
        prefs().edit().putString(key, url).apply();
    }

    /** The pending uploads, key -> request address. */
    public Map<String, String> getRecords() {
        Map<String, String> records = new HashMap<>();
        for (Map.Entry<String, ?> entry : prefs().getAll().entrySet()) {
            if (entry.getValue() instanceof String) {
                records.put(entry.getKey(), (String) entry.getValue());
            }
        }
        return records;
    }

    public void clearRecord(String key) {
        prefs().edit().remove(key).apply();
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(RECORDS, Context.MODE_PRIVATE);
    }
}
