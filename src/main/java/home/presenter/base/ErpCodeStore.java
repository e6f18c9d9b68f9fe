/*
 * Loads and saves a map from user name to comma-separated dealer codes as a single JSON object
 * file; loadCodes reads the fixed filePath, while toJson and saveToFile let a caller write the map
 * back to that path or to another one.
 */
package home.presenter.base;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;

import app.adas.diag.AppConfig;

/**
 * The dealer (ERP) codes each user has used, kept as a JSON object file (user name -> codes
 * separated by ",") in the app's base folder.
 */
public class ErpCodeStore {

    public final String filePath = new File(AppConfig.getBasePath(), "erp_codes.json").getAbsolutePath();

    /** The stored map; empty when there is no file or it cannot be read. */
    public HashMap<String, String> loadCodes() {
        HashMap<String, String> codes = new HashMap<>();
        File file = new File(filePath);
        if (!file.isFile()) {
            return codes;
        }
        try (InputStream in = new FileInputStream(file)) {
            // The file length sizes the buffer; the loop stops early if the stream ends first, and
            // only the bytes actually read are decoded.
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            JSONObject json = new JSONObject(new String(data, 0, read, StandardCharsets.UTF_8));
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                codes.put(key, json.optString(key, ""));
            }
        } catch (IOException | JSONException e) {
            // A read or parse failure drops any entries already copied, so the caller gets an
            // empty map rather than a partial one.
            codes.clear();
        }
        return codes;
    }

    public String toJson(HashMap<String, String> codes) {
        return new JSONObject(codes).toString();
    }

    public void saveToFile(String path, String json) throws IOException {
        File file = new File(path);
        File parent = file.getParentFile();
        // Missing parent folders are created first, and a failure to create them is reported as an
        // IOException before any open is tried.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        // Opening with FileOutputStream replaces any earlier content of the file.
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
    }
}
