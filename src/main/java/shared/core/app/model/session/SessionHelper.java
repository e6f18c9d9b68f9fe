/*
 * The signed-in session as the settings keep it: login state ("1" when signed in), user id and
 * token, read from the settings when a screen starts.
 */
package shared.core.app.model.session;

import android.content.Context;

import app.core.base.prefs.PrefsHelper;

public final class SessionHelper {
    private static volatile boolean loggedIn;
    private static volatile String userId = "";
    private static volatile String token = "";

    private SessionHelper() {
    }

    public static void init(Context context) {
        PrefsHelper prefs = PrefsHelper.getInstance(context);
        loggedIn = "1".equals(prefs.getString("login_state", "0"));
        userId = prefs.getString("user_id", "");
        token = prefs.getString("token", "");
    }

    public static boolean isLoggedIn() {
        return loggedIn;
    }

    public static String getUserId() {
        return userId;
    }

    public static String getToken() {
        return token;
    }
}
