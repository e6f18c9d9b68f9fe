package diag.common.helper.text;

import android.widget.TextView;

/** Text checks and joining for the vehicle list screens. */
public class TextUtil {
    private TextUtil() {
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /** True when the view is missing or shows no text. */
    public static boolean isEmpty(TextView view) {
        return view == null || isEmpty(view.getText());
    }

    public static String concat(String first, Object second) {
        return String.valueOf(first) + second;
    }
}
