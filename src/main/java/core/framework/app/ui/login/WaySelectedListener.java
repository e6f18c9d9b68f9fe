/*
 * Way picker of the password reset (0 mobile, 1 email): stores the way and fills the account
 * field with the mobile or email bound to the looked-up account, or with the prompt for the way;
 * the code button names where the code goes.
 */
package core.framework.app.ui.login;

import android.view.View;
import android.widget.AdapterView;

import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.login.FindPasswordActivity;

public class WaySelectedListener implements AdapterView.OnItemSelectedListener {
    private final FindPasswordActivity activity;

    public WaySelectedListener(FindPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        activity.retrieveWay = position;
        if (position == FindPasswordActivity.MOBILE_USER) {
            if (activity.userInfo != null && activity.isMobileBound) {
                activity.accountInput.setText(activity.userInfo.getMobile());
            } else {
                activity.accountInput.setText(R.string.retrieve_password_phone);
            }
            activity.getCodeButton.setText(R.string.retrieve_password_get_code_phone);
        } else {
            if (activity.userInfo != null && activity.isEmailBound) {
                activity.accountInput.setText(activity.userInfo.getEmail());
            } else {
                activity.accountInput.setText(R.string.retrieve_password_email);
            }
            activity.getCodeButton.setText(R.string.retrieve_password_get_code_email);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
