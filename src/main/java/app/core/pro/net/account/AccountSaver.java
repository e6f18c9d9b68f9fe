/*
 * After a connector is activated from registration: signs the new account in in the background
 * with the user name and password given at registration and keeps the session; with autoLogin
 * the app signs in by itself next time (if_auto_login "1"). The activated serial is stored as
 * the account's serial. A refused sign-in keeps nothing.
 */
package app.core.pro.net.account;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.core.base.net.http.RequestException;
import app.core.base.prefs.PrefsHelper;
import core.framework.app.module.user.action.UserApi;

public class AccountSaver {
    private final Context context;
    private final String serialNo;
    public String userName;
    public String password;
    public boolean autoLogin;

    public AccountSaver(Context context, String serialNo) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.serialNo = serialNo;
    }

    public void start() {
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                UserApi.LoginResponse response;
                try {
                    response = new UserApi(context).login(userName, password);
                } catch (RequestException e) {
                    response = null;
                }
                if (!UserApi.saveSession(context, response, userName)) {
                    return;
                }
                PrefsHelper prefs = PrefsHelper.getInstance(context);
                prefs.put("if_auto_login", autoLogin ? "1" : "0");
                if (!TextUtils.isEmpty(serialNo)) {
                    prefs.put("serialNo", serialNo);
                }
                context.sendBroadcast(new Intent("login"));
            }
        }, "account-saver").start();
    }
}
