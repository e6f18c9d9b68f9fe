/*
 * Stand-in for androidx.core's ViewCompat (androidx is not on the class path; the flexbox
 * library calls it): only the member flexbox's FlexboxLayout calls, on the platform API.
 */
package androidx.core.view;

import android.view.View;

public final class ViewCompat {
    private ViewCompat() {
    }

    public static int getLayoutDirection(View view) {
        return view.getLayoutDirection();
    }
}
