/*
 * Whether a newly activated connector's registration date is to be checked: setting
 * "regdate_check_enabled", on unless the configuration turns it off.
 */
package app.core.pro.ui.regdate.check;

import android.content.Context;

import app.core.base.prefs.PrefsHelper;

public class RegDateUtils {
    private RegDateUtils() {
    }

    public static boolean isCheckRequired(Context context) {
        return context != null && PrefsHelper.getInstance(context).getBoolean("regdate_check_enabled", true);
    }
}
