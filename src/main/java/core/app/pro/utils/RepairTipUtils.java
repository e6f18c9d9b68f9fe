/*
 * Whether the report screen reminds the user, after saving an ADAS report, to run the
 * post-repair scan: the setting "post_repair_tip" (on unless switched off).
 */
package core.app.pro.utils;

import com.renvenix.x431pro.activity.GDApplication;

import app.core.base.prefs.PrefsHelper;

public class RepairTipUtils {

    public static boolean isPostRepairTipEnabled() {
        return GDApplication.appContext != null
                && PrefsHelper.getInstance(GDApplication.appContext).getBoolean("post_repair_tip", true);
    }
}
