/*
 * "Skip" on the connector activation: leaves without activating, on to the registration finish
 * screen.
 */
package app.core.pro.ui.activate;

import android.view.View;

import com.renvenix.x431pro.activity.login.ActivateJointActivity;

public class SkipClickListener implements View.OnClickListener {
    private final ActivateJointActivity activity;

    public SkipClickListener(ActivateJointActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.goToRegisterFinish();
    }
}
