/*
 * Stand-in for androidx.core's CompoundButtonCompat (androidx is not on the class path; the
 * flexbox library calls it): only the member flexbox calls, on the platform API.
 */
package androidx.core.widget;

import android.graphics.drawable.Drawable;
import android.widget.CompoundButton;

public final class CompoundButtonCompat {
    private CompoundButtonCompat() {
    }

    public static Drawable getButtonDrawable(CompoundButton button) {
        return button.getButtonDrawable();
    }
}
