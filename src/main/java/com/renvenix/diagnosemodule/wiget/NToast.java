/*
 * Short toasts; a new one replaces the one still showing.
 */
package com.renvenix.diagnosemodule.wiget;

import android.content.Context;
import android.widget.Toast;

public class NToast {
    /**
     * The most recent toast, kept only so that the next call can cancel it. Being static, it is
     * shared by every caller.
     */
    private static Toast current;

    private NToast() {
    }

    public static void shortToast(Context context, int resId) {
        if (context == null) {
            return;
        }
        shortToast(context, context.getString(resId));
    }

    public static void shortToast(Context context, CharSequence text) {
        if (context == null) {
            return;
        }
        if (current != null) {
            current.cancel();
        }
        // Uses the application context when there is one, so the static field does not keep the
        // calling screen's context alive.
        current = Toast.makeText(context.getApplicationContext() != null ? context.getApplicationContext() : context,
                text, Toast.LENGTH_SHORT);
        current.show();
    }
}
