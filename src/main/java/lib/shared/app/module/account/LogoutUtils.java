/*
 * Signs the current account out: forgets the session (token, login state, auto login, saved
 * password, user id) and tells the rest of the app with the "logout" broadcast.
 */
package lib.shared.app.module.account;

import android.content.Context;
import android.content.Intent;

import app.core.base.prefs.PrefsHelper;

public class LogoutUtils {
    public static final String ACTION_LOGOUT = "logout";

    private final Context context;

    public LogoutUtils(Context context) {
        this.context = context;
    }

    public void logout() {
        if (context == null) {
            return;
        }
        PrefsHelper prefs = PrefsHelper.getInstance(context);
        prefs.put("token", "");
        prefs.put("login_state", "0");
        prefs.put("if_auto_login", "0");
        prefs.put("login_password", "");
        prefs.put("user_id", "");
        prefs.put("MAIN_USER_ID", "");
        context.sendBroadcast(new Intent(ACTION_LOGOUT));
    }
}
