/*
 * The "Update" button of a vehicle screen's heavy-duty hint: opens the software upgrade screen,
 * where the missing software can be downloaded.
 */
package app.core.pro.activity.diagnose;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.view.View;

import com.renvenix.x431pro.activity.upgrade.UpgradeActivity;

public class UpdateClickListener implements View.OnClickListener {
    public final Fragment fragment;

    public UpdateClickListener(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        Activity activity = fragment.getActivity();
        if (activity == null) {
            return;
        }
        fragment.startActivity(new Intent(activity, UpgradeActivity.class));
    }
}
