/*
 * Text checks.
 */
package app.util;

public class CheckUtils {

    /** True for null, "" or only white space. */
    public static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }
}
