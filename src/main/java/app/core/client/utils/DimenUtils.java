/*
 * Reads dimension resources as whole pixel counts; the other two names call getDimension.
 */
package app.core.client.utils;

import android.content.Context;

/** Dimension resources in pixels. */
public class DimenUtils {
    private DimenUtils() {
    }

    /** The dimension resource in pixels (truncated). */
    public static int getDimension(Context context, int resId) {
        // The float is already scaled for the display, and the cast drops the fraction, so 10.7
        // becomes 10.
        return (int) context.getResources().getDimension(resId);
    }

    public static int getDimen(Context context, int resId) {
        return getDimension(context, resId);
    }

    public static int getDimenValue(Context context, int resId) {
        return getDimension(context, resId);
    }
}
