/*
 * Small path helpers: whether a file or folder exists, and a child path under a folder.
 */
package app.tools.helper.common;

import java.io.File;

public class Helpers {

    public static boolean fileExists(String path) {
        return path != null && !path.isEmpty() && new File(path).exists();
    }

    /** base + separator + child; an empty base gives child alone. */
    public static String appendPath(String base, String child) {
        if (base == null || base.isEmpty()) {
            return child;
        }
        if (child == null || child.isEmpty()) {
            return base;
        }
        return base.endsWith(File.separator) ? base + child : base + File.separator + child;
    }
}
