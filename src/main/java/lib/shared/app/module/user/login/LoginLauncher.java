/*
 * Opens the sign-in screen from anywhere (a new task when the context is not an activity).
 */
package lib.shared.app.module.user.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.renvenix.x431pro.activity.login.LoginActivity;

public class LoginLauncher {
    private LoginLauncher() {
    }

    public static void startLogin(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, LoginActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
