/*
 * Exposes a fixed public static array of three activity classes (home page, mine and settings
 * screens) for lookup by other code.
 */
package e.h.w.e.status;

import com.renvenix.x431pro.activity.HomePageActivityNew;
import com.renvenix.x431pro.activity.mine.MineActivity;
import com.renvenix.x431pro.activity.setting.SettingActivity;

public class ExemptActivities {

    public static final Class[] activities = new Class[]{
            HomePageActivityNew.class,
            MineActivity.class,
            SettingActivity.class
    };
}
