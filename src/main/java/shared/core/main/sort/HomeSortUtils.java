/*
 * Order of the home screen's tiles and "other" menu entries, kept per connector serial number in
 * the file home_sort.properties of the connector's folder (<storage>/examplevendor/diag/<serial>/).
 * Keys: "home" and "other" hold a ";"-separated list of title entry names (a saved order);
 * "smart" holds "name=count" pairs separated by ";" (uses per function, for the "sorted by use"
 * order). Items with more uses come first; equal counts keep their order.
 */
package shared.core.main.sort;

import android.os.Environment;
import android.text.TextUtils;

import shared.core.main.model.home.HomeItem;
import shared.core.main.model.home.HomeMenuItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public final class HomeSortUtils {
    /** Folder of the connectors' data (the same root as PathUtils.getRootPath). */
    private static final String DATA_FOLDER = "examplevendor" + File.separator + "diag";
    private static final String FILE_NAME = "home_sort.properties";

    private static final Comparator<HomeItem> BY_USE = new Comparator<HomeItem>() {
        @Override
        public int compare(HomeItem a, HomeItem b) {
            long va = a.getSortValue();
            long vb = b.getSortValue();
            return va == vb ? 0 : (va > vb ? -1 : 1);
        }
    };

    private HomeSortUtils() {
    }

    /** Sorts tiles by uses, most used first. */
    public static void sortItems(List<HomeItem> items) {
        Collections.sort(items, BY_USE);
    }

    /** Sorts menu entries by uses, most used first. */
    public static void sortMenuItems(List<HomeMenuItem> items) {
        Collections.sort(items, BY_USE);
    }

    /** The saved sort info of one kind ("home", "other", "smart") for a serial; "" when none. */
    public static String getSortInfo(String serialNo, String type) {
        return load(serialNo).getProperty(type, "");
    }

    /** Counts one use of the function with the given title entry name in the "smart" info. */
    public static synchronized void addUsage(String serialNo, String name) {
        if (TextUtils.isEmpty(serialNo) || TextUtils.isEmpty(name)) {
            return;
        }
        Properties props = load(serialNo);
        Map<String, Long> counts = new LinkedHashMap<String, Long>();
        String smart = props.getProperty("smart", "");
        if (!TextUtils.isEmpty(smart)) {
            for (String pair : smart.split(";")) {
                String[] parts = pair.split("=");
                if (parts.length == 2) {
                    try {
                        counts.put(parts[0], Long.valueOf(parts[1]));
                    } catch (NumberFormatException e) {
                        // a damaged pair is dropped
                    }
                }
            }
        }
        Long old = counts.get(name);
        counts.put(name, old == null ? 1L : old + 1);
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Long> entry : counts.entrySet()) {
            if (sb.length() > 0) {
                sb.append(';');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        props.setProperty("smart", sb.toString());
        save(serialNo, props);
    }

    private static File sortFile(String serialNo) {
        File root = new File(Environment.getExternalStorageDirectory(), DATA_FOLDER);
        return new File(new File(root, serialNo == null ? "" : serialNo), FILE_NAME);
    }

    private static Properties load(String serialNo) {
        Properties props = new Properties();
        File file = sortFile(serialNo);
        if (file.isFile()) {
            InputStream in = null;
            try {
                in = new FileInputStream(file);
                props.load(in);
            } catch (IOException e) {
                props.clear();
            } finally {
                closeQuietly(in);
            }
        }
        return props;
    }

    private static void save(String serialNo, Properties props) {
        File file = sortFile(serialNo);
        File dir = file.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            return;
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            props.store(out, "home screen order");
        } catch (IOException e) {
            // the order stays as it was
        } finally {
            closeQuietly(out);
        }
    }

    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                // nothing to do
            }
        }
    }
}
