package app.ui.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * Unit conversions and screen sizes. The conversions without a context use the display
 * density of the device (Resources.getSystem()).
 */
public class DensityUtil {
    /** The display density (pixels per dp). */
    public static final float scale = Resources.getSystem().getDisplayMetrics().density;

    private DensityUtil() {
    }

    /** dp to pixels, rounded. */
    public static int dp2px(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int dp(float dp) {
        return dp2px(dp);
    }

    public static int dpToPx(float dp) {
        return dp2px(dp);
    }

    public static int dp2pxRounded(float dp) {
        return dp2px(dp);
    }

    public static int floatDpToPx(float dp) {
        return dp2px(dp);
    }

    public static int scaleSize(int dp) {
        return dp2px(dp);
    }

    /** sp to pixels (with the user's font scale), rounded. */
    public static int spToPx(Context context, float sp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metrics));
    }

    /** The size of the activity's display in pixels: {width, height}. */
    public static int[] getScreenSize(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    public static int getScreenWidth(Activity activity) {
        return getScreenSize(activity)[0];
    }
}
