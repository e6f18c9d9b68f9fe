package app.ext.view.text;

import android.text.TextUtils;
import android.widget.TextView;

/** Checks on the text a view shows. */
public class ViewTextUtils {
    private ViewTextUtils() {
    }

    /** True when the view is missing or shows no text. */
    public static boolean isEmpty(TextView view) {
        return view == null || TextUtils.isEmpty(view.getText());
    }

    public static boolean isTextEmpty(TextView view) {
        return isEmpty(view);
    }
}
