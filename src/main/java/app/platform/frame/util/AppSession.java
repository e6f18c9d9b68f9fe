/*
 * The signed-in user's session: logout clears the login state (settings login_state "0",
 * user_id, token) and tells the app with the broadcast "logout" (extra reason).
 */
package app.platform.frame.util;

import android.content.Context;
import android.content.Intent;

public final class AppSession {
    private static AppSession instance;

    private AppSession() {
    }

    public static synchronized AppSession getInstance() {
        if (instance == null) {
            instance = new AppSession();
        }
        return instance;
    }

    public void logout(Context context, String reason) {
        context.getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                .putString("login_state", "0")
                .remove("user_id")
                .remove("token")
                .apply();
        Intent intent = new Intent("logout");
        intent.putExtra("reason", reason == null ? "" : reason);
        context.sendBroadcast(intent);
    }
}
