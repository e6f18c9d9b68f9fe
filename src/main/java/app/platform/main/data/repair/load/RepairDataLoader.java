/*
 * Opens the repair data of the home screen's info centre: type 1 the brand repair database,
 * type 2 the database query and renewal; page is the first page shown. The data screen is
 * RepairInfoActivity (extras dataType, page, showLoading).
 */
package app.platform.main.data.repair.load;

import android.app.Activity;
import android.content.Intent;

import com.renvenix.x431pro.activity.info.RepairInfoActivity;

public final class RepairDataLoader {
    private final Activity activity;

    private RepairDataLoader(Activity activity) {
        this.activity = activity;
    }

    public static RepairDataLoader get(Activity activity) {
        return new RepairDataLoader(activity);
    }

    public void load(boolean showLoading, int type, int page) {
        Intent intent = new Intent(activity, RepairInfoActivity.class);
        intent.putExtra("showLoading", showLoading);
        intent.putExtra("dataType", type);
        intent.putExtra("page", page);
        activity.startActivity(intent);
    }
}
