/*
 * Window mode of a screen: floating when it runs in a freeform (floating) window, that is in
 * multi-window mode but not filling the screen in either direction.
 */
package shared.core.app.model.window;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;

public final class WindowModeUtils {
    private WindowModeUtils() {
    }

    public static boolean isFloating(Activity activity) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.N || !activity.isInMultiWindowMode()) {
            return false;
        }
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        return frame.width() > 0 && frame.width() < metrics.widthPixels
                && frame.height() > 0 && frame.height() < metrics.heightPixels;
    }
}
