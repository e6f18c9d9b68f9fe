/*
 * Label of the home screen's title button for a logged-in user: "Upgrade" while an update waits
 * (software counted by the upgrade centre, unupdateSoftwareNum / unupdateSoftwareNumForHeavyduty,
 * or a newer app version, has_new_apk_version), else the personal centre it opens
 * (HomePageActivityNew.dispatchTitleClick).
 */
package shared.core.main.logic.upgrade.vehicle;

import android.content.Context;
import android.content.SharedPreferences;

import com.renvenix.x431.diag.R;

import app.adas.diag.AppUtils;

public final class CarUpgradeHandler {
    private static CarUpgradeHandler instance;

    private CarUpgradeHandler() {
    }

    public static synchronized CarUpgradeHandler getInstance() {
        if (instance == null) {
            instance = new CarUpgradeHandler();
        }
        return instance;
    }

    public int getTitleRes(Context context) {
        SharedPreferences settings = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
        boolean waiting = settings.getInt(AppUtils.getCarUpgradeCountKey(), 0) > 0
                || settings.getInt(AppUtils.getHeavyUpgradeCountKey(), 0) > 0
                || settings.getBoolean("has_new_apk_version", false);
        return waiting ? R.string.home_item_name_uptate : R.string.l_title_mine;
    }
}
