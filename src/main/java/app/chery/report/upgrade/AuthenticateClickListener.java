/*
 * On click, closes the presenter's register dialog, stores false under the
 * CHERY_AUTHENTICATE_RESULT preference, and then tells the presenter's callback that the flow has
 * finished.
 */
package app.chery.report.upgrade;

import android.view.View;

import app.vds.register.RegisterPresenter;
import app.vds.register.RegisterResultListener;
import app.core.base.prefs.PrefsHelper;

public class AuthenticateClickListener implements View.OnClickListener
{

    public final RegisterFormActivity activity;

    public AuthenticateClickListener(RegisterFormActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        // Does nothing without a session; a session that is not a FormSession makes the cast
        // throw.
        RegisterFormActivity.RegisterSession registerSession = activity.registerSession;
        if (null != registerSession)
        {
            RegisterPresenter.RegisterDialogHolder.FormSession session = (RegisterPresenter.RegisterDialogHolder.FormSession) registerSession;
            session.owner.presenter.registerDialog.dismiss();
            // The preference is written before onFinish runs, and a null callback just ends the
            // click.
            PrefsHelper.getInstance(session.owner.presenter.context).putBoolean("CHERY_AUTHENTICATE_RESULT", false);
            RegisterResultListener callback = session.owner.presenter.callback;
            if (null != callback)
            {
                callback.onFinish();
            }
        }
    }
}
