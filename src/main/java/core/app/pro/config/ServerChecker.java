/*
 * Checks that a cloud server address is set (setting "diag_server_url"); tells the user when not.
 */
package core.app.pro.config;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.renvenix.x431.diag.R;

import app.core.common.config.ServerConfig;

public class ServerChecker {

    public static boolean isServerValid(Context context) {
        ServerConfig.load(context);
        if (TextUtils.isEmpty(ServerConfig.baseUrl)) {
            Toast.makeText(context, R.string.server_not_set, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
}
