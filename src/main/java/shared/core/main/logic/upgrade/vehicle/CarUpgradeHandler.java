/*
 * Label of the home screen's title button for a logged-in user: the button opens the personal
 * centre (HomePageActivityNew.dispatchTitleClick), so it says so.
 */
package shared.core.main.logic.upgrade.vehicle;

import android.content.Context;

import com.renvenix.x431.diag.R;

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
        return R.string.l_title_mine;
    }
}
