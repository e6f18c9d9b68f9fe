/*
 * Sign-in screen: user name and password are sent to the user service (user.login). Only a reply
 * with code 0 and a token signs the user in: the session (user_id, token, login_username,
 * login_password, login_state "1") is saved and the "login" broadcast sent. Any other answer, or no answer, is a
 * refusal shown to the user. Back closes the screen and sends "LoginActivityKeyBack", which the
 * diagnosis screens wait for. "Forgot password" opens the password reset.
 */
package com.renvenix.x431pro.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.x431.diag.R;

import app.core.base.net.http.RequestException;
import app.core.base.prefs.PrefsHelper;
import core.framework.app.module.user.action.UserApi;

public class LoginActivity extends Activity implements View.OnClickListener {
    public static final String ACTION_LOGIN = "login";
    public static final String ACTION_KEY_BACK = "LoginActivityKeyBack";

    private EditText userNameInput;
    private EditText passwordInput;
    private Button loginButton;
    private TextView findPasswordText;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.login_title);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24,
                getResources().getDisplayMetrics());
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding, padding, padding);

        userNameInput = new EditText(this);
        userNameInput.setHint(R.string.login_username_hint);
        userNameInput.setSingleLine();
        userNameInput.setText(PrefsHelper.getInstance(this).getString("login_username", ""));
        content.addView(userNameInput);

        passwordInput = new EditText(this);
        passwordInput.setHint(R.string.login_password_hint);
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        content.addView(passwordInput);

        loginButton = new Button(this);
        loginButton.setText(R.string.login_button);
        loginButton.setOnClickListener(this);
        content.addView(loginButton);

        findPasswordText = new TextView(this);
        findPasswordText.setText(R.string.login_forgot_password);
        findPasswordText.setPadding(0, padding / 2, 0, 0);
        findPasswordText.setOnClickListener(this);
        content.addView(findPasswordText);
        setContentView(content);
    }

    @Override
    public void onClick(View v) {
        if (v == loginButton) {
            String userName = userNameInput.getText().toString().trim();
            String password = passwordInput.getText().toString();
            if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
                Toast.makeText(this, R.string.login_input_empty, Toast.LENGTH_SHORT).show();
                return;
            }
            login(userName, password);
        } else if (v == findPasswordText) {
            Intent intent = new Intent();
            intent.setClassName(this, "com.renvenix.x431pro.activity.login.FindPasswordActivity");
            intent.putExtra("username", userNameInput.getText().toString().trim());
            startActivity(intent);
        }
    }

    private void login(final String userName, final String password) {
        loginButton.setEnabled(false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                UserApi.LoginResponse response;
                try {
                    response = new UserApi(LoginActivity.this).login(userName, password);
                } catch (RequestException e) {
                    response = null;
                }
                final UserApi.LoginResponse result = response;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onLoginResult(userName, password, result);
                    }
                });
            }
        }, "login").start();
    }

    private void onLoginResult(String userName, String password, UserApi.LoginResponse response) {
        loginButton.setEnabled(true);
        if (!UserApi.saveSession(this, response, userName)) {
            Toast.makeText(this, R.string.login_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        PrefsHelper.getInstance(this).put("login_password", password); // the merchant binding and joint activation send it
        sendBroadcast(new Intent(ACTION_LOGIN));
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            sendBroadcast(new Intent(ACTION_KEY_BACK));
        }
        return super.onKeyDown(keyCode, event);
    }
}
