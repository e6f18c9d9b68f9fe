/*
 * Whether the technical data entry is switched off (setting tech_data_disabled).
 */
package app.platform.main.ui.techdata.check;

import android.content.Context;

public final class TechDataChecker {
    private TechDataChecker() {
    }

    public static boolean isDisabled(Context context) {
        return context.getSharedPreferences("settings", Context.MODE_PRIVATE).getBoolean("tech_data_disabled", false);
    }
}
