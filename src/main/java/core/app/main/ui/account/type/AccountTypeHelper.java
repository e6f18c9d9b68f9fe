package core.app.main.ui.account.type;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.CopyOnWriteArrayList;

import app.adas.diag.AppUtils;
import app.core.base.prefs.PrefsHelper;

/**
 * Type and rights of the signed-in account, from the settings written at login:
 * "account_type" (0 guest, 1 sub account, 2 main account; a signed-in user without the key is
 * a main account), "sub_account_authority" (true when a sub account may buy and renew),
 * "user_id" (the account code, cc) and "login_username". A signed-out user has type -1.
 * Listeners hear of every change of these settings.
 */
public class AccountTypeHelper {

    private static final int TYPE_SIGNED_OUT = -1;
    private static final int TYPE_GUEST = 0;
    private static final int TYPE_SUB = 1;
    private static final int TYPE_MAIN = 2;

    private static AccountTypeHelper instance;

    private final CopyOnWriteArrayList<AccountListener> listeners = new CopyOnWriteArrayList<AccountListener>();
    private SharedPreferences watched;
    private final SharedPreferences.OnSharedPreferenceChangeListener watcher =
            new SharedPreferences.OnSharedPreferenceChangeListener() {
                @Override
                public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
                    if ("account_type".equals(key) || "login_state".equals(key) || "token".equals(key)) {
                        int type = getAccountType();
                        for (AccountListener listener : listeners) {
                            listener.onAccountTypeChanged(type);
                        }
                    }
                }
            };

    private AccountTypeHelper() {
    }

    public static synchronized AccountTypeHelper getInstance() {
        if (instance == null) {
            instance = new AccountTypeHelper();
        }
        return instance;
    }

    /** The account type; see the class comment. */
    public int getAccountType(Context context) {
        if (context == null || !AppUtils.isLoggedIn(context)) {
            return TYPE_SIGNED_OUT;
        }
        return PrefsHelper.getInstance(context).getInt("account_type", TYPE_MAIN);
    }

    public int getAccountType() {
        return getAccountType(PrefsHelper.getAppContext());
    }

    public boolean isMainUser(Context context) {
        return getAccountType(context) == TYPE_MAIN;
    }

    public boolean isGuest(Context context) {
        return getAccountType(context) == TYPE_GUEST;
    }

    /** A sub account without the right to buy and renew. */
    public boolean isRestricted(Context context) {
        return getAccountType(context) == TYPE_SUB
                && !PrefsHelper.getInstance(context).getBoolean("sub_account_authority", false);
    }

    /** May buy, renew and open the mall: a main account, or a sub account given the right. */
    public boolean hasAuthority(Context context) {
        int type = getAccountType(context);
        return type == TYPE_MAIN || (type == TYPE_SUB && !isRestricted(context));
    }

    public boolean isAllowed(Context context) {
        return hasAuthority(context);
    }

    /** The account code (cc) of the signed-in user, "" when none. */
    public String getCc() {
        Context context = PrefsHelper.getAppContext();
        return context == null ? "" : PrefsHelper.getInstance(context).getString("user_id", "");
    }

    /** The signed-in account, or null when signed out. */
    public AccountInfo getUserInfo() {
        Context context = PrefsHelper.getAppContext();
        if (getAccountType(context) == TYPE_SIGNED_OUT) {
            return null;
        }
        return new AccountInfo(PrefsHelper.getInstance(context).getString("login_username", ""));
    }

    public synchronized void addListener(AccountListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
        Context context = PrefsHelper.getAppContext();
        if (watched == null && context != null) {
            watched = PrefsHelper.getInstance(context).getPreferences();
            watched.registerOnSharedPreferenceChangeListener(watcher);
        }
    }

    public synchronized void removeListener(AccountListener listener) {
        listeners.remove(listener);
        if (listeners.isEmpty() && watched != null) {
            watched.unregisterOnSharedPreferenceChangeListener(watcher);
            watched = null;
        }
    }

    /** The signed-in account's user name. */
    public static class AccountInfo {
        private final String userName;

        public AccountInfo(String userName) {
            this.userName = userName;
        }

        public String getUser_name() {
            return userName;
        }
    }
}
