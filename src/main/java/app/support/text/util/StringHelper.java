package app.support.text.util;

import android.content.Context;

import java.util.List;

/** Small string helpers used by the vehicle list screens. */
public class StringHelper {
    private StringHelper() {
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /** A builder holding text. */
    public static StringBuilder builderOf(String text) {
        return new StringBuilder(text == null ? "" : text);
    }

    /** builder + the string resource, as a string. */
    public static String appendString(Context context, int resId, StringBuilder builder) {
        return builder.append(context.getString(resId)).toString();
    }

    public static String concat(String first, Object second) {
        return String.valueOf(first) + second;
    }

    /** prefix followed by the items, one per line. */
    public static String concatList(String prefix, List<?> items) {
        StringBuilder builder = new StringBuilder(prefix == null ? "" : prefix);
        if (items != null) {
            for (Object item : items) {
                builder.append(item).append('\n');
            }
        }
        return builder.toString();
    }
}
