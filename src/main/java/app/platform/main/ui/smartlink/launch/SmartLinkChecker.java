/*
 * SmartLink remote diagnosis: isSupported tells whether this device may use it (the server
 * configuration enables it, setting "smartlink_supported", and a connector serial is set);
 * check() opens it for a signed-in user, asks for sign-in first, or says it is not available.
 */
package app.platform.main.ui.smartlink.launch;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.renvenix.x431.diag.R;

import app.core.base.prefs.PrefsHelper;
import lib.shared.app.module.user.login.LoginLauncher;

public class SmartLinkChecker {
    private final Context context;

    public SmartLinkChecker(Context context) {
        this.context = context;
    }

    public static boolean isSupported(Context context) {
        if (context == null) {
            return false;
        }
        PrefsHelper prefs = PrefsHelper.getInstance(context);
        return prefs.getBoolean("smartlink_supported", false) && !TextUtils.isEmpty(prefs.getString("serialNo", ""));
    }

    public void check() {
        if (!isSupported(context)) {
            Toast.makeText(context, R.string.smartlink_not_supported, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!"1".equals(PrefsHelper.getInstance(context).getString("login_state", "0"))) {
            LoginLauncher.startLogin(context);
            return;
        }
        Intent intent = new Intent(context, SmartLinkActivity.class);
        intent.putExtra("serialNo", PrefsHelper.getInstance(context).getString("serialNo", ""));
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
