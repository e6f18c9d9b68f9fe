/*
 * Sets a text view's colour from a colour resource.
 */
package app.shared.view.text;

import android.content.Context;
import android.widget.TextView;

public final class TextColorHelper {
    private TextColorHelper() {
    }

    public static void setTextColor(Context context, int colorRes, TextView view) {
        if (view != null) {
            view.setTextColor(context.getResources().getColor(colorRes, context.getTheme()));
        }
    }
}
