/*
 * Builds and shows the prompt for what the device or account lacks before an online function:
 * no network connection, no login (with a button to the login screen), or, for message 502, no
 * connector serial number bound to the account. isLoggedIn reads the stored login state.
 */
package app.core.pro.widget.dialog;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.renvenix.x431.diag.R;
import app.core.base.prefs.PrefsHelper;

public class DeviceInfoBuilder {
    /** Message code: no connector serial number is bound to the account. */
    public static final int MSG_NO_SERIAL = 502;
    /** Stored login state, "1" while logged in. */
    public static final String KEY_LOGIN_STATE = "login_state";
    public static final String LOGIN_ACTIVITY = "com.renvenix.x431pro.activity.login.LoginActivity";

    private final Context context;

    public DeviceInfoBuilder(Context context) {
        this.context = context;
    }

    public static boolean isLoggedIn(Context context) {
        return "1".equals(PrefsHelper.getInstance(context).getString(KEY_LOGIN_STATE, "0"));
    }

    private boolean isNetworkConnected() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Shows the prompt for the first thing missing: network, then login, then a connector. */
    public DeviceInfoView build() {
        if (!isNetworkConnected()) {
            return showPrompt(R.string.widget_network_unavailable, false);
        }
        if (!isLoggedIn(context)) {
            return showPrompt(R.string.widget_login_required, true);
        }
        return showPrompt(R.string.widget_no_connector, false);
    }

    public DeviceInfoView create() {
        return build();
    }

    public DeviceInfoView createDialog() {
        return build();
    }

    public DeviceInfoView show() {
        return build();
    }

    /** Shows the prompt for a message code; 502 is the missing connector. */
    public DeviceInfoView dispatch(int code) {
        if (code == MSG_NO_SERIAL) {
            return showPrompt(R.string.widget_no_connector, false);
        }
        return build();
    }

    public DeviceInfoView showDialog(int code) {
        return dispatch(code);
    }

    public DeviceInfoView showMessage(int code) {
        return dispatch(code);
    }

    private DeviceInfoView showPrompt(int messageId, boolean withLogin) {
        DeviceInfoView dialog = new DeviceInfoView(context);
        dialog.setTitle(R.string.widget_dialog_title);
        dialog.setMessage(messageId);
        if (withLogin) {
            dialog.setPositiveButton(R.string.widget_login, true, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openLogin();
                }
            });
            dialog.setNegativeButton(R.string.widget_cancel, true, null);
        } else {
            dialog.setPositiveButton(R.string.widget_ok, true, null);
        }
        dialog.show();
        return dialog;
    }

    private void openLogin() {
        Intent intent = new Intent();
        intent.setClassName(context.getPackageName(), LOGIN_ACTIVITY);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
