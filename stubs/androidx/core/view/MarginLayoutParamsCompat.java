/*
 * Stand-in for androidx.core's MarginLayoutParamsCompat (androidx is not on the class path; the
 * flexbox library calls it): only the members flexbox calls, on the platform API.
 */
package androidx.core.view;

import android.view.ViewGroup;

public final class MarginLayoutParamsCompat {
    private MarginLayoutParamsCompat() {
    }

    public static int getMarginStart(ViewGroup.MarginLayoutParams params) {
        return params.getMarginStart();
    }

    public static int getMarginEnd(ViewGroup.MarginLayoutParams params) {
        return params.getMarginEnd();
    }
}
