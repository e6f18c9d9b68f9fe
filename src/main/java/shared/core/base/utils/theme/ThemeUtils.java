/*
 * The app's custom background: a picture the user chose (path in setting custom_background_path
 * of the settings file). setAppBackground puts it behind a screen; screens with their own
 * backgrounds ask hasCustomBackground / getBackground. The app context is remembered by
 * setAppBackground (called first by the home screen).
 */
package shared.core.base.utils.theme;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import java.io.File;

public final class ThemeUtils {
    private static final String SETTINGS = "settings";
    private static Context appContext;

    private ThemeUtils() {
    }

    /** Shows the custom background behind the screen, when one is set. */
    public static void setAppBackground(Activity activity) {
        appContext = activity.getApplicationContext();
        Drawable background = getBackground(activity);
        if (background != null) {
            activity.getWindow().setBackgroundDrawable(background);
        }
    }

    /** Whether a custom background picture is set and present. */
    public static boolean hasCustomBackground() {
        return appContext != null && backgroundFile(appContext) != null;
    }

    /** The custom background, or null when none is set. */
    public static Drawable getBackground(Context context) {
        File file = backgroundFile(context);
        return file == null ? null : Drawable.createFromPath(file.getAbsolutePath());
    }

    private static File backgroundFile(Context context) {
        String path = context.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE)
                .getString("custom_background_path", "");
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File file = new File(path);
        return file.isFile() ? file : null;
    }
}
