/*
 * Counters of use without registration (the trial count), kept as key=value lines in the file
 * appRestUsageNum.dat of the data folder (<storage>/examplevendor/diag/, as PathUtils.getRootPath).
 */
package app.platform.main.util;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public final class UsageStore {
    private static final String FILE_NAME = "appRestUsageNum.dat";

    private UsageStore() {
    }

    private static File file() {
        File root = new File(Environment.getExternalStorageDirectory(), "examplevendor" + File.separator + "diag");
        return new File(root, FILE_NAME);
    }

    /** Writes the counters (replacing the file). */
    public static void save(HashMap<String, String> values) {
        Properties props = new Properties();
        props.putAll(values);
        File file = file();
        File dir = file.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            return;
        }
        try (Writer out = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            props.store(out, null);
        } catch (IOException e) {
            // the counters stay as they were
        }
    }

    /** Reads the counters; empty when the file is missing or unreadable. */
    public static HashMap<String, String> load() {
        HashMap<String, String> values = new HashMap<String, String>();
        File file = file();
        if (!file.isFile()) {
            return values;
        }
        Properties props = new Properties();
        try (Reader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            props.load(in);
        } catch (IOException e) {
            return values;
        }
        for (Map.Entry<Object, Object> entry : props.entrySet()) {
            values.put(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
        }
        return values;
    }
}
