/*
 * "Where is my activation code?" on the connector activation: opens the help page.
 */
package app.core.pro.ui.activate;

import android.content.Intent;
import android.view.View;

import com.renvenix.x431pro.activity.login.ActivateJointActivity;
import com.renvenix.x431pro.activity.login.HowToGetJointVerifyCodeActivity;

public class VerifyCodeClickListener implements View.OnClickListener {
    private final ActivateJointActivity activity;

    public VerifyCodeClickListener(ActivateJointActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, HowToGetJointVerifyCodeActivity.class));
    }
}
