/*
 * A small key-value store in the app's data folder (.store.properties), beside the settings:
 * values kept in both places (chain serial, shared-device serial) can be restored from either.
 * instance, cache and current are the same store under the names its callers use.
 */
package app.adas.diag;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class ReportType {
    public static final ReportType instance = new ReportType();
    public static final ReportType cache = instance;
    public static final ReportType current = instance;

    private PropertiesFile file;

    private ReportType() {
    }

    private synchronized PropertiesFile file() {
        if (file == null) {
            file = new PropertiesFile(new File(AppConfig.getDataPath(), ".store.properties"));
        }
        return file;
    }

    /** The value of key; "" when none. */
    public String get(String key) {
        return file().get(key);
    }

    public void put(String key, String value) {
        file().put(key, value);
    }

    /** A properties file read and written whole on each access. */
    public static class PropertiesFile {
        private final File file;

        public PropertiesFile(File file) {
            this.file = file;
        }

        public synchronized String get(String key) {
            return load().getProperty(key, "");
        }

        public synchronized void put(String key, String value) {
            Properties properties = load();
            properties.setProperty(key, value == null ? "" : value);
            File parent = file.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            try (OutputStream out = new FileOutputStream(file)) {
                properties.store(out, null);
            } catch (IOException e) {
                // Storage not writable: the value stays only in the other copies.
            }
        }

        private Properties load() {
            Properties properties = new Properties();
            if (file.isFile()) {
                try (InputStream in = new FileInputStream(file)) {
                    properties.load(in);
                } catch (IOException e) {
                    // Unreadable: treated as empty.
                }
            }
            return properties;
        }
    }
}
