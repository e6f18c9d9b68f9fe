package common.outline.generated.support;

import android.util.Log;

import com.renvenix.diagnosemodule.utils.DiagnoseConstants;

import java.io.File;

/** Small text and file helpers shared by the firmware, pin and search code. */
public class OutlineSupport {

    private OutlineSupport() {
    }

    /** A builder that starts with text. */
    public static StringBuilder newBuilder(String text) {
        return new StringBuilder(text == null ? "" : text);
    }

    public static StringBuilder builder(String text) {
        return newBuilder(text);
    }

    /** The parts joined into one builder ("null" for null parts, like string concatenation). */
    public static StringBuilder concatToBuilder(Object... parts) {
        StringBuilder builder = new StringBuilder();
        for (Object part : parts) {
            builder.append(part);
        }
        return builder;
    }

    public static String concat(Object... parts) {
        return concatToBuilder(parts).toString();
    }

    /** Logs label + value under tag. */
    public static void logConcat(String label, Object value, String tag) {
        Log.d(tag, concat(label, value));
    }

    /** True when the file or folder exists. */
    public static boolean fileExists(String path) {
        return path != null && new File(path).exists();
    }

    /** Appends a child to a folder path, with one "/" between them. */
    public static String join(String path, String child) {
        String base = path == null ? "" : path;
        if (!base.isEmpty() && !base.endsWith("/")) {
            base += "/";
        }
        return base + (child == null ? "" : child);
    }

    /**
     * Cuts text: a negative begin removes that many characters from the end; otherwise the
     * part from begin to end, where an end of 0 or less counts from the end of the text.
     */
    public static String substring(String text, int begin, int end) {
        if (text == null) {
            return "";
        }
        if (begin < 0) {
            return text.substring(0, Math.max(0, text.length() + begin));
        }
        int stop = end <= 0 ? text.length() + end : end;
        return text.substring(Math.min(begin, text.length()), Math.max(Math.min(begin, text.length()),
                Math.min(stop, text.length())));
    }

    /** The VIN of the vehicle under test. */
    public static String currentVin() {
        return DiagnoseConstants.VIN_CODE == null ? "" : DiagnoseConstants.VIN_CODE;
    }
}
