/*
 * Shows one sub-account: name, account id, end of validity and whether it is still valid.
 * handler is where the page listens; the dialog asks it to reload the list when closed.
 */
package lib.shared.app.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

import com.renvenix.x431.diag.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import lib.shared.app.model.subaccount.bean.UserInfo;

public class UserDetailDialog {
    /**
     * The what code sent to handler when the dialog closes; the listening handler must test for
     * this value to know it should reload the list.
     */
    public static final int MSG_RELOAD = 2009231;

    private final Context context;
    private final UserInfo userInfo;
    /**
     * Read only when the dialog is dismissed, so it may be set before or after show(); if it is
     * still null then, closing the dialog asks for no reload.
     */
    public Handler handler;

    public UserDetailDialog(Context context, UserInfo userInfo) {
        this.context = context;
        this.userInfo = userInfo;
    }

    public void show() {
        // An end time of 0 or less prints as an empty string; any positive value is taken as epoch
        // milliseconds and formatted in the device's locale and time zone.
        String end = userInfo.getEndTime() > 0
                ? new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(userInfo.getEndTime()))
                : "";
        // The detail string gets four arguments in this order: user name, account id, end time,
        // then the valid or expired label.
        String text = context.getString(R.string.sub_user_detail_text, userInfo.getUser_name(), userInfo.getSubCc(),
                end, context.getString(userInfo.isValid() ? R.string.sub_user_valid : R.string.sub_user_expired));
        new AlertDialog.Builder(context)
                .setTitle(R.string.sub_user_detail)
                .setMessage(text)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Dismissing here also fires the dismiss listener below, so OK triggers
                        // the reload request.
                        dialog.dismiss();
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (handler != null) {
                            handler.sendEmptyMessage(MSG_RELOAD);
                        }
                    }
                })
                .show();
    }
}
