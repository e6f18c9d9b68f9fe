/*
 * Result of the FCA USA login: a success is saved and reported to the diagnosis, a failure shows
 * the error dialog (which offers a retry).
 */
package diagnose.fca;

import com.renvenix.x431.diag.R;

import app.core.pro.widget.dialog.LoadingDialog2;

public class UsaLoginCallback implements FcaAccountService.FcaLoginCallback {
    private final FcaLoginManager manager;

    public UsaLoginCallback(FcaLoginManager manager) {
        this.manager = manager;
    }

    @Override
    public void onError(int code, String message) {
        LoadingDialog2.dismiss(manager.context);
        manager.showErrorDialog(code, manager.context.getString(R.string.login_error_content));
    }

    @Override
    public void onSuccess(LoginResult result) {
        LoadingDialog2.dismiss(manager.context);
        FcaLoginManager.saveLoginResult(manager, result);
        manager.postLoginMessage("1");
    }
}
