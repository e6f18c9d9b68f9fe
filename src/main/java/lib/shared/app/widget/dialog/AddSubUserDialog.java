/*
 * Adds a sub-account to the signed-in main account: asks for a user name and a password (at
 * least 8 characters), sends addSubAccount and, when the server accepts, asks handler
 * (message 2009231) to reload the list. Refusals and failures are shown as toasts.
 */
package lib.shared.app.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.renvenix.x431.diag.R;

import app.core.base.net.http.RequestException;
import app.core.base.prefs.PrefsHelper;
import core.framework.app.module.base.ResponseResult;
import core.framework.app.module.user.action.UserApi;

public class AddSubUserDialog {
    public static final int MSG_RELOAD = 2009231;

    private final Context context;
    public Handler handler;

    public AddSubUserDialog(Context context) {
        this.context = context;
    }

    public void show() {
        LinearLayout form = new LinearLayout(context);
        form.setOrientation(LinearLayout.VERTICAL);
        final EditText name = new EditText(context);
        name.setHint(R.string.sub_user_name_hint);
        name.setSingleLine();
        final EditText password = new EditText(context);
        password.setHint(R.string.sub_user_password_hint);
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        form.addView(name);
        form.addView(password);

        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.sub_user_add)
                .setView(form)
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, null)
                .show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String userName = name.getText().toString().trim();
                String pass = password.getText().toString();
                if (TextUtils.isEmpty(userName)) {
                    name.setError(context.getString(R.string.sub_user_name_hint));
                    return;
                }
                if (pass.length() < 8) {
                    password.setError(context.getString(R.string.sub_user_password_hint));
                    return;
                }
                dialog.dismiss();
                add(userName, pass);
            }
        });
    }

    private void add(final String userName, final String password) {
        final Handler main = new Handler(Looper.getMainLooper());
        final String mainCc = PrefsHelper.getInstance(context).getString("user_id");
        new Thread(new Runnable() {
            @Override
            public void run() {
                ResponseResult result = null;
                try {
                    result = new UserApi(context).addSubAccount(mainCc, userName, password);
                } catch (RequestException e) {
                    result = null;
                }
                final boolean ok = result != null && result.isSuccess();
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, ok ? R.string.sub_user_add_success : R.string.sub_user_add_failure,
                                Toast.LENGTH_SHORT).show();
                        if (ok && handler != null) {
                            handler.sendEmptyMessage(MSG_RELOAD);
                        }
                    }
                });
            }
        }, "add-sub-user").start();
    }
}
