/*
 * The signed-in account as the settings keep it: user id and token (empty when nobody is signed in).
 */
package app.adas.diag.account;

import android.content.Context;

import app.core.base.prefs.PrefsHelper;

public class AccountStore {
    public final String userId;
    public final String token;

    private AccountStore(String userId, String token) {
        this.userId = userId;
        this.token = token;
    }

    public static AccountStore load(Context context) {
        PrefsHelper prefs = PrefsHelper.getInstance(context);
        return new AccountStore(prefs.getString("user_id", ""), prefs.getString("token", ""));
    }
}
