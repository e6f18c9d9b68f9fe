package shared.core.app.utils;

/** Checks whether a text holds anything. */
public class TextChecker {
    private TextChecker() {
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /** Empty or only white space. */
    public static boolean isBlank(CharSequence text) {
        return text == null || text.toString().trim().length() == 0;
    }
}
