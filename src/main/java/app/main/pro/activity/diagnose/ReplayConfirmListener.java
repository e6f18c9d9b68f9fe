/*
 * Confirm button of the replay tip on the vehicle screen: opens the replay selection page with the
 * chosen software's arguments.
 */
package app.main.pro.activity.diagnose;

import android.os.Bundle;
import android.view.View;

import com.renvenix.x431pro.activity.diagnose.CarIconFragmentForAll;

public class ReplayConfirmListener implements View.OnClickListener {
    public final CarIconFragmentForAll fragment;
    public final Bundle args;

    public ReplayConfirmListener(CarIconFragmentForAll fragment, Bundle args) {
        this.fragment = fragment;
        this.args = args;
    }

    @Override
    public void onClick(View view) {
        if (fragment.isAdded()) {
            fragment.replaceSelectFragment(args);
        }
    }
}
