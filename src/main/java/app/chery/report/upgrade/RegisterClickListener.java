/*
 * Checks the registration form in order (username, phone, erp, attachments) and, at the first
 * empty field, shows that field's hint toast. When all are present, it fills a RegisterInfo with
 * the stored serial number and the form values. If the network is connected, it hands that info to
 * the presenter's form listener, which starts task 106 and shows a loading dialog; otherwise it
 * only shows a network toast.
 */
package app.chery.report.upgrade;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.renvenix.x431.diag.R;

import app.vds.register.RegisterInfo;
import app.adas.diag.NetworkUtils;
import app.core.base.prefs.PrefsHelper;
import app.core.common.util.ToastUtils;

public class RegisterClickListener implements View.OnClickListener
{

    public final RegisterFormActivity activity;

    public RegisterClickListener(RegisterFormActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        Context context;
        int resId;

        // Without a sessionListener (the presenter's form listener) the click does nothing, not
        // even a toast.
        if (null != this.activity.sessionListener)
        {
            RegisterInfo info = new RegisterInfo();
            // Only the first empty field is reported; for example, an empty phone together with an
            // empty erp shows only the phone hint.
            if (!TextUtils.isEmpty(this.activity.usernameInput.getText()))
            {
                if (!TextUtils.isEmpty(this.activity.phoneInput.getText()))
                {
                    if (!TextUtils.isEmpty(this.activity.erpInput.getText()))
                    {
                        // At least one attached file is required.
                        if (this.activity.fileList.size() > 0)
                        {
                            info.serialCode = PrefsHelper.getInstance(this.activity.getContext()).getString("serialNo");
                            info.dealerCode = this.activity.erpInput.getText().toString();
                            info.name = this.activity.usernameInput.getText().toString();
                            info.phone = this.activity.phoneInput.getText().toString();
                            // The activity's list object itself is assigned, so later changes to
                            // fileList show through info.
                            info.filePaths = this.activity.fileList;
                            // When offline, only a toast is shown and the presenter is left
                            // untouched.
                            if (!NetworkUtils.isConnected(this.activity.getContext())) {
                                ToastUtils.show(this.activity.getContext(), R.string.common_network_unavailable);
                            } else {
                                // The presenter's listener stores the form (registerParams,
                                // dealerCode), starts the registration and shows the loading
                                // dialog.
                                this.activity.sessionListener.onSubmit(info);
                            }
                            // Returning here skips the shared hint toast below, whether or not the
                            // network was up.
                            return;
                        }
                        context = this.activity.context;
                        resId = R.string.chery_vds_register_new_addfile_tips;
                    } else {
                        context = this.activity.context;
                        resId = R.string.login_input_erp;
                    }
                } else {
                    context = this.activity.context;
                    resId = R.string.chery_vds_register_userphone_tips;
                }
            } else {
                context = this.activity.context;
                resId = R.string.chery_vds_register_username_tips;
            }
            // One toast call serves all four validation branches.
            ToastUtils.show(context, resId);
        }
    }
}
