/*
 * Registration of a new user (from the home screen's reminder to register): user name, email and
 * a password typed twice are sent to the user service (user.register); the new account is then
 * signed in and the registration goes on with the connector activation (ActivateJointActivity,
 * extras FromRegister, UserName, PassWord). A refusal is shown with the server's message.
 */
package com.renvenix.x431pro.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.renvenix.x431.diag.R;

import app.core.base.net.http.RequestException;
import core.framework.app.module.base.ResponseResult;
import core.framework.app.module.user.action.UserApi;
import core.framework.app.module.user.model.PasswordValidator;

public class RegistActivity extends Activity implements View.OnClickListener {
    private EditText userNameInput;
    private EditText emailInput;
    private EditText passwordInput;
    private EditText confirmInput;
    private Button registerButton;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.l_title_regist);
        LinearLayout content = RegisterFinishActivity.page(this, R.string.l_title_regist, "");
        userNameInput = field(content, R.string.sub_user_name_hint, InputType.TYPE_CLASS_TEXT);
        emailInput = field(content, R.string.retrieve_password_email, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        int password = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
        passwordInput = field(content, R.string.reset_password_new_hint, password);
        confirmInput = field(content, R.string.reset_password_confirm_hint, password);
        registerButton = new Button(this);
        registerButton.setText(R.string.remind_register_button_now);
        registerButton.setOnClickListener(this);
        content.addView(registerButton);
        setContentView(content);
    }

    private EditText field(LinearLayout content, int hint, int inputType) {
        EditText field = new EditText(this);
        field.setHint(hint);
        field.setSingleLine();
        field.setInputType(inputType);
        content.addView(field);
        return field;
    }

    @Override
    public void onClick(View v) {
        final String userName = userNameInput.getText().toString().trim();
        final String email = emailInput.getText().toString().trim();
        final String password = passwordInput.getText().toString();
        PasswordValidator validator = PasswordValidator.validate(password, userName);
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(email) || TextUtils.isEmpty(password)) {
            Toast.makeText(this, R.string.register_input_null, Toast.LENGTH_SHORT).show();
        } else if (!validator.valid) {
            passwordInput.setError(validator.message);
        } else if (!password.equals(confirmInput.getText().toString())) {
            confirmInput.setError(getString(R.string.register_password_not_match));
        } else {
            registerButton.setEnabled(false);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    ResponseResult result;
                    boolean signedIn = false;
                    try {
                        UserApi api = new UserApi(RegistActivity.this);
                        result = api.register(userName, email, password);
                        if (result != null && result.isSuccess()) {
                            try {
                                signedIn = UserApi.saveSession(RegistActivity.this, api.login(userName, password), userName);
                            } catch (RequestException e) {
                                signedIn = false;
                            }
                        }
                    } catch (RequestException e) {
                        result = null;
                    }
                    final ResponseResult answer = result;
                    final boolean done = signedIn;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onRegistered(answer, done, userName, password);
                        }
                    });
                }
            }, "register").start();
        }
    }

    private void onRegistered(ResponseResult result, boolean signedIn, String userName, String password) {
        registerButton.setEnabled(true);
        if (!signedIn) {
            if (result != null && result.isSuccess()) {
                startActivity(new Intent(this, LoginActivity.class));
                finish();
                return;
            }
            String message = result == null || result.getMessage() == null ? "" : result.getMessage();
            Toast.makeText(this, getString(R.string.register_fail) + message, Toast.LENGTH_SHORT).show();
            return;
        }
        sendBroadcast(new Intent(LoginActivity.ACTION_LOGIN));
        Intent intent = new Intent(this, ActivateJointActivity.class);
        intent.putExtra("FromRegister", true);
        intent.putExtra("UserName", userName);
        intent.putExtra("PassWord", password);
        startActivity(intent);
        finish();
    }
}
