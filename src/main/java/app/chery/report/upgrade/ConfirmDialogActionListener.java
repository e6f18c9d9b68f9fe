/*
 * Opens a confirm dialog for the registration activity and maps its buttons to actions; every
 * handled branch dismisses the dialog before acting.
 */
package app.chery.report.upgrade;

import android.view.View;

import com.renvenix.x431.diag.R;

import app.core.pro.widget.dialog.BaseDialog;

public class ConfirmDialogActionListener
{
    public final RegisterFormActivity activity;

    public ConfirmDialogActionListener(RegisterFormActivity activity)
    {
        this.activity = activity;
    }

    public void showDialog()
    {
        // Declared final because the anonymous listener below captures it to dismiss it.
        final BaseDialog dialog = new BaseDialog(activity.context);
        dialog.setTitle(R.string.chery_vds_register_title);
        dialog.setMessage(R.string.chery_vds_register_form_hint);
        // The confirm button finishes registration, log out goes through the static logout, and
        // cancel only closes.
        dialog.setPositiveButton(R.string.btn_confirm, true, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                activity.finishRegister();
            }
        });
        dialog.setNeutralButton(R.string.logout, true, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                RegisterFormActivity.logout(activity);
            }
        });
        dialog.setNegativeButton(R.string.btn_canlce, true, null);
        dialog.show();
    }
}
