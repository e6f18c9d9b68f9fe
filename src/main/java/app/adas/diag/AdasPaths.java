package app.adas.diag;

import android.content.Context;

import java.io.File;
import java.util.Locale;

import app.platform.main.util.PathUtils;

/**
 * Paths of connector data, product manuals and vehicle software, below the folders that
 * PathUtils describes:
 * <pre>
 *   &lt;root&gt;&lt;serial&gt;/                              one connector (getSerialDir, getDeviceDir)
 *   &lt;root&gt;&lt;serial&gt;/Diagnostic/Vehicles/&lt;soft&gt;     a vehicle software of the current connector
 *   &lt;root&gt;manual/                                 product manuals
 * </pre>
 */
public class AdasPaths {
    private AdasPaths() {
    }

    /** The application context, from the running app's process (null outside an app). */
    public static Context getAppContext() {
        try {
            Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            return (Context) app;
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }

    /** The folder of a connector, without a separator at the end. */
    public static String getSerialDir(Context context, String serialNo) {
        return PathUtils.getSerialPath(context, serialNo);
    }

    /** The diagnosis folder of a connector, where the upgrade centre installs its system packages, ending with a separator. */
    public static String getDeviceDir(Context context, String serialNo) {
        return AppConfig.getDiagnosePath(context, serialNo) + File.separator;
    }

    /** The folder of a vehicle software of the current connector. */
    public static String getSoftPath(Context context, String softName) {
        return joinPath(PathUtils.getDevicePath(context), "Diagnostic", "Vehicles", softName);
    }

    /** The parts joined with one separator between each. */
    public static String joinPath(String... parts) {
        StringBuilder path = new StringBuilder();
        for (String part : parts) {
            if (part == null || part.isEmpty()) {
                continue;
            }
            if (path.length() > 0 && path.charAt(path.length() - 1) != File.separatorChar) {
                path.append(File.separatorChar);
            }
            path.append(path.length() > 0 && part.startsWith(File.separator) ? part.substring(1) : part);
        }
        return path.toString();
    }

    /** The folder of product manuals, ending with a separator. */
    public static String getManualDir(Context context) {
        return PathUtils.getRootPath() + "manual" + File.separator;
    }

    /**
     * The manual prefix + language + ".pdf" (e.g. product_manual_de.pdf) in the manual folder.
     * When it is missing and englishFallback is set, the English one; an empty string when
     * neither exists.
     */
    public static String getManualPath(Context context, String prefix, boolean englishFallback) {
        String lang = Locale.getDefault().getLanguage().toLowerCase(Locale.ROOT);
        File file = new File(getManualDir(context), prefix + lang + ".pdf");
        if (file.exists()) {
            return file.getAbsolutePath();
        }
        if (englishFallback) {
            File english = new File(getManualDir(context), prefix + "en.pdf");
            if (english.exists()) {
                return english.getAbsolutePath();
            }
        }
        return "";
    }
}
