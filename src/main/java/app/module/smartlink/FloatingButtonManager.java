/*
 * The one smart-link floating button: the activity it belongs to and the container it sits in.
 */
package app.module.smartlink;

import android.app.Activity;
import android.widget.FrameLayout;

public class FloatingButtonManager {
    public static FloatingButtonManager instance;

    public Activity activity;
    public FloatingButton button;
    public FrameLayout container;

    /** Takes the button off the screen. */
    public void remove() {
        if (container != null && button != null) {
            container.removeView(button);
        }
        container = null;
    }
}
