package core.app.main.ui.account.type;

/** Hears of changes of the signed-in account's type (see AccountTypeHelper). */
public interface AccountListener {

    /** The new account type: -1 signed out, 0 guest, 1 sub account, 2 main account. */
    void onAccountTypeChanged(int accountType);
}
