/*
 * Drives a password-reset screen where the user picks phone or email retrieval, requests a
 * verification code, has it checked, enters and confirms a new password, and submits the reset.
 * Clicks pass a request id to showBottomButton. doInBackground makes the UserApi call for that id
 * (200 reset, 201 base-info lookup, 202 send code, 203 check code), and onSuccess or onFailure
 * updates the screen for the same id. Fields such as contact, account, password, identifyCode,
 * targetId and userInfo are shared state: they are filled before a request and read on the
 * background side. The reset reads userInfo's user id, so a successful 201 lookup must come before
 * 200.
 */
package com.renvenix.x431pro.activity.login;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.BaseActivity;

import app.core.base.prefs.PrefsHelper;
import app.core.base.net.http.RequestException;
import app.core.base.net.http.RequestParams;
import app.core.common.util.LogUtil;
import app.core.common.util.ToastUtils;
import app.core.common.util.locale.LocaleUtils;
import core.framework.app.ui.login.CodeTextWatcher;
import core.framework.app.ui.login.ConfirmPasswordTextWatcher;
import home.presenter.base.ErpCodeStore;
import core.framework.app.ui.login.PasswordTextWatcher;
import core.framework.app.ui.login.SnEditorActionListener;
import core.framework.app.ui.login.SnTextWatcher;
import core.framework.app.ui.login.WaySelectedListener;
import shared.core.app.listener.ItemClickListener2;
import app.logic.base.BaseResponse;
import core.framework.app.module.base.ResponseResult;
import core.framework.app.module.user.action.UserApi;
import core.framework.app.module.user.model.BaseInfoResponse;
import core.framework.app.module.user.model.PasswordValidator;
import core.framework.app.module.user.model.UserInfo;
import app.adas.diag.AppUtils;
import app.adas.diag.StringUtils;
import app.core.pro.widget.dialog.LoadingDialog2;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * [登录]-找回密码
 * 
 */
public class FindPasswordActivity extends BaseActivity implements View.OnClickListener {
	public long lastClickTime;
	public UserApi apiClient;
	public PrefsHelper preferences;
	public TextView tipsText;
	public UserInfo userInfo;
	/**
	 * Set from the 201 lookup, where a bind flag equal to 1 means a mobile or email is bound to
	 * the account.
	 */
	public boolean isMobileBound;
	public boolean isEmailBound;
	public Spinner waySpinner;
	public ArrayList<String> wayNames;
	public ArrayAdapter<String> wayAdapter;
	/**
	 * Holds MOBILE_USER (0) or EMAIL_USER (1) and picks which prompts and toasts are shown.
	 */
	public int retrieveWay;
	public TextView getCodeButton;
	public Button findButton;
	public EditText usernameInput;
	public EditText accountInput;
	public EditText codeInput;
	public EditText snInput;
	public EditText passwordInput;
	public EditText confirmPasswordInput;
	public String username;
	public String account;
	/**
	 * targetId is sent as target_id in the 201 lookup only when it is non-null; the other three
	 * are copied from the inputs before requests 200 and 203.
	 */
	public String targetId, password, confirmPassword, identifyCode;
	public String contact;
	/**
	 * These two flags are written only by checkPassword and checkConfirmPassword, and both must be
	 * true before the reset button sends request 200.
	 */
	public boolean passwordValid;
	public boolean confirmValid;
	/** 手机用户 **/
	public static final int MOBILE_USER = 0;
	/** 邮箱用户 **/
	public static final int EMAIL_USER = 1;
	/**
	 * Replaced by ErpCodeStore.load() after a successful reset, so the initial empty map is never
	 * read.
	 */
	public HashMap<String, String> registerMap = new HashMap<String, String>();
	/***
	 * 重新获取验证码的倒计时
	 *
	 * */
	public CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {

		@Override
		public void onTick(long millisUntilFinished) {
			// Fires every second for 60 seconds and keeps the code button disabled with a
			// countdown label; at 59400 ms left, 59400 / 1000 truncates to 59.
			getCodeButton.setEnabled(false);
			int timeleft = (int) (millisUntilFinished / 1000);
			getCodeButton.setText(getString(R.string.retrieve_wait, timeleft));
		}

		@Override
		public void onFinish() {
			// Restores the button so a new code can be requested; the same reset happens early
			// when request 202 fails.
			getCodeButton.setEnabled(true);
			getCodeButton.setText(getString(R.string.set_verify_resend));
			if (countDownTimer != null) {
				countDownTimer.cancel();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_findpassword);
		setTitle(R.string.login_find_password);
		apiClient = new UserApi(this);
		username = getIntent().getStringExtra("username");
		preferences = PrefsHelper.getInstance(context);
		wayNames = new ArrayList<String>();
		// Positions 0 and 1 line up with MOBILE_USER and EMAIL_USER, so a spinner position and a
		// retrieveWay value share one numbering.
		wayNames.add(0, getString(R.string.retrieve_password_phone_way));
		wayNames.add(1, getString(R.string.retrieve_password_email_way));
		// Email is the default way whenever phone retrieval is turned off; otherwise phone is.
		if (!AppUtils.isPhoneRetrieveEnabled()) {
			retrieveWay = EMAIL_USER;
		} else {
			retrieveWay = MOBILE_USER;
		}

		isEmailBound = false;
		isMobileBound = false;
		wayAdapter = new ArrayAdapter<>(context, R.layout.spinner_checked, wayNames);
		wayAdapter.setDropDownViewResource(R.layout.spinner_dropdown);
		userInfo = null;

		if (AppUtils.isFullWidthLayout(context)) {
			LinearLayout contentLayout = (LinearLayout) findViewById(R.id.contentLayout);
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(contentLayout.getLayoutParams());
			param.width = LinearLayout.LayoutParams.MATCH_PARENT;
			contentLayout.setLayoutParams(param);
		}

		getCodeButton = (TextView) findViewById(R.id.btn_getvcode);
		getCodeButton.setOnClickListener(this);
		findButton = (Button) findViewById(R.id.btn_findpass);
		findButton.setOnClickListener(this);
		// Starts disabled and is enabled only after request 203 reports code 0.
		findButton.setEnabled(false);
		// These edition checks all write to the same tips view, so when more than one matches, the
		// later text wins.
		if (AppUtils.isUsaEdition(context)){
			tipsText = (TextView) findViewById(R.id.tips);
			tipsText.setText(R.string.retrieve_password_tips_usa);
		}
		if (AppUtils.isBrandEdition(context) || AppUtils.isBrandLiteEdition(context)){
			tipsText = (TextView) findViewById(R.id.tips);
			tipsText.setText(R.string.retrieve_password_tips_topdon);
		}
		if(AppUtils.isBrandProEdition(context)){
			tipsText = (TextView) findViewById(R.id.tips);
			tipsText.setText(R.string.retrieve_password_tips_topdon_phoenixpro);
		}
		// SN输入框
		snInput = (EditText) findViewById(R.id.edit_sn);
		snInput.addTextChangedListener(new SnTextWatcher(this));
		usernameInput = (EditText) findViewById(R.id.edit_username);
		if (!TextUtils.isEmpty(username)) {
			usernameInput.setText(username);
		}
		// 手机号或邮箱输入框
		accountInput = (EditText) findViewById(R.id.edit_phoneoremail);
		// 验证码输入框
		codeInput = (EditText) findViewById(R.id.edit_retrieve_code);
		codeInput.addTextChangedListener(new CodeTextWatcher(this));
		waySpinner = (Spinner) findViewById(R.id.spinner_retrieve_way);
		waySpinner.setAdapter(wayAdapter);
		waySpinner.setDropDownVerticalOffset((int) (getResources().getDimension(R.dimen.input_report_item_height)));
		waySpinner.setOnItemSelectedListener(new WaySelectedListener(this));
		// With phone retrieval off, the spinner is hidden and the account field and button are
		// preset to the email prompt texts.
		if (!AppUtils.isPhoneRetrieveEnabled()) {
			// 选择是用邮箱方式
			waySpinner.setVisibility(View.GONE);
			accountInput.setText(R.string.retrieve_password_email);
			getCodeButton.setText(R.string.retrieve_password_get_code_email);
		}
		// 输入键盘完成事件监听
		snInput.setOnEditorActionListener(new SnEditorActionListener(this));
		// 密码输入框，最多20位字符
		passwordInput = (EditText) findViewById(R.id.editText_password);
		// 设置字符过滤
		passwordInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
		confirmPasswordInput = (EditText) findViewById(R.id.editText_comfirm_password);
		confirmPasswordInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
		passwordInput.addTextChangedListener(new PasswordTextWatcher(this));
		confirmPasswordInput.addTextChangedListener(new ConfirmPasswordTextWatcher(this));

		if (AppUtils.isBrandLiteEdition(context)) {
			findViewById(R.id.tips).setVisibility(View.GONE);
		}

		setMenuClickListener(new ItemClickListener2() {

			@Override
			public void onItemClick(int position, View view) {
				FindPasswordActivity.this.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			}
		});
	}

	/**
	 * Returns null when apiClient is null or the id is unknown, which is why every onSuccess
	 * branch checks result for null.
	 */
	@Override
	public Object doInBackground(int id) throws RequestException {
		Object result = null;
		if (apiClient != null) {
			switch (id) {
			case 202:
				result = apiClient.sendVerifyCode(contact, LocaleUtils.getCurrentLanguage(), "3", null);
				break;
			case 200:
				// userInfo must already hold the account found by the 201 lookup, because its user
				// id goes into the reset.
				result = apiClient.resetPassword(account, password, confirmPassword, identifyCode, userInfo.getUser_id());
				break;
			case 203:
				result = apiClient.checkVerifyCode(contact, identifyCode);
				break;
			case 201: {
				String language = LocaleUtils.getCurrentLanguage();
				// Builds this request by hand: it takes the configured URL and adds the app_id
				// query parameter only when that URL is non-empty.
				String url = apiClient.urlConfig.getUrl("user.get_base_info_car_logo");
				if (!TextUtils.isEmpty(url)) {
					url = url + (url.contains("?") ? "&" : "?") + "app_id" + "=" + "YOUR_APP_ID";
				}
				// A new params object drops any parameters left over from an earlier request
				// before lan and target_id are added.
				apiClient.params = new RequestParams(null);
				apiClient.params.put("lan", language);
				if (targetId != null) {
					apiClient.params.put("target_id", targetId);
				}
				String json = apiClient.httpClient.post(url, apiClient.params);
				// An empty reply leaves result null, so onSuccess for 201 then changes nothing.
				if (!TextUtils.isEmpty(json)) {
					result = apiClient.parseJson(json, BaseInfoResponse.class);
				}
				break;
			}
			default:
				break;
			}
		}
		return result;
	}

	@Override
	public void onSuccess(int id, Object result) {
		switch (id) {
		case 200:
			LoadingDialog2.dismiss(this);
			if (result != null) {
				BaseResponse res = (ResponseResult) result;
				// Success is decided by isFirstButton on the response code; every other code falls
				// through to the failure messages below.
				if (isSuccess(res.getCode())) {
					ToastUtils.showToast(this, R.string.reset_password_succeed);
					// Clears the saved token, login state, auto-login flag and saved password,
					// then blanks the entries keyed by the username and by the account.
					if (preferences != null) {
						preferences.put("token", "");
						preferences.put("login_state", "0");
						preferences.put("if_auto_login", "0");
						preferences.put("login_password", "");
						if (!StringUtils.isEmpty(username)) {
							preferences.put(username, "");
						}
						preferences.put(this.account, "");
					}
					// 密码已修改，发广播通知
					if (context != null) {
						// Other components learn of the change through a RESET_PASSWORD broadcast
						// that carries the username.
						Intent intent = new Intent("RESET_PASSWORD");
						intent.putExtra("username", username);
						context.sendBroadcast(intent);
					}
					// 清除注册记录中与新密码不一致的已保存密码
					ErpCodeStore ec = new ErpCodeStore();
					// Blanks any registration-record entry for the username or account whose saved
					// value differs from the new password; for example, {"joe":"old"} with the new
					// password "new" becomes {"joe":""}. The map is written back only if something
					// changed.
					registerMap = ec.loadCodes();
					boolean flag = false;
					if (registerMap.containsKey(username) && !password.equals(registerMap.get(username))) {
						flag = true;
						registerMap.put(username, "");
					}
					if (registerMap.containsKey(this.account) && !password.equals(registerMap.get(this.account))) {
						flag = true;
						registerMap.put(this.account, "");
					}

					if (flag) {
						try {
							LogUtil.log("devtag register_onsuccess_map", registerMap.keySet());
							String data = ec.toJson(registerMap);
							LogUtil.log("devtag register_onsuccess", registerMap.size());
							ec.saveToFile(ec.filePath, data);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					finish();
				} else {
					// Two known codes get specific messages, and every other code shows the
					// generic reset failure.
					int code = res.getCode();
					int stringId = R.string.reset_password_fail;
					switch (code) {
					case 110101:
						stringId = R.string.reset_password_fail_prompt_110101;
						break;
					case 110201:
						stringId = R.string.reset_password_fail_prompt_110201;
						break;
					default:
						break;
					}
					ToastUtils.showToast(this, stringId);
				}
			}
			break;
		case 202:
			if (result != null) {
				BaseResponse res = (ResponseResult) result;
				// The email way shows a fixed message, while the phone way puts the contact number
				// into the toast.
				if (isSuccess(res.getCode())) {
					// 获取成功
					if (retrieveWay == 1) {
						// 邮箱找回方式
						ToastUtils.showToastLong(this, R.string.identify_send_to_email);
					} else {
						// 手机找回方式
						ToastUtils.showToastLong(this, getString(R.string.mine_set_verify_phone_tips, contact));
					}

				} else {
					// 获取失败
					int code = res.getCode();
					int stringId = R.string.get_identify_code_fail_prompt;
					// Stops the countdown and re-enables the button at once, so after a failure
					// the user can request a new code without waiting 60 seconds.
					if (countDownTimer != null) {
						countDownTimer.cancel();
					}
					getCodeButton.setEnabled(true);
					getCodeButton.setText(getString(R.string.set_verify_resend));
					switch (code) {
					case 30009:
						stringId = R.string.get_identify_code_fail_prompt_30009;
						ToastUtils.showToast(this, stringId);
						break;
					case 30031:
						// 操作太频繁
						ToastUtils.showToast(context, R.string.retrieve_password_operate_frequently);
						break;
					case 110001:
						stringId = R.string.get_identify_code_fail_prompt_110001;
						ToastUtils.showToast(this, stringId);
						break;
					case 110002:
						stringId = R.string.get_identify_code_fail_prompt_110002;
						ToastUtils.showToast(this, stringId);
						break;
					case 30040:
						// 超出发送次数
						ToastUtils.showToast(context, R.string.more_than_sending_number);
						break;
					// Code 10001 shows no toast at all, unlike the default branch.
					case 10001:
						break;
					default:
						ToastUtils.showToast(this, stringId);
						break;
					}
				}
			}

			break;
		case 201:
			if (result != null) {
				BaseInfoResponse res = (BaseInfoResponse) result;
				// Code 0 means the lookup succeeded; any other code clears userInfo and resets the
				// fields.
				if (res.getCode() == 0) {
					userInfo = res.getData();
					if (userInfo != null) {
						if (userInfo.getIs_bind_mobile() == 1) {
							isMobileBound = true;
						} else {
							isMobileBound = false;
						}
						if (userInfo.getIs_bind_email() == 1) {
							isEmailBound = true;
						} else {
							isEmailBound = false;
						}
						if (!isMobileBound && !isEmailBound) {
							ToastUtils.showToast(context, R.string.retrieve_password_phone_and_email_null);
						} else {
							ToastUtils.showToast(context, R.string.retrieve_password_phone_or_email_got);
						}
						// The account field gets the bound mobile or email for the current way, or
						// the matching prompt text when nothing is bound.
						if (retrieveWay == MOBILE_USER) {
							// 是手机找回方式
							if (!isMobileBound) {
								accountInput.setText(R.string.retrieve_password_phone);
							} else {
								accountInput.setText(userInfo.getMobile());
							}
						} else {
							if (!isEmailBound) {
								// 输入邮箱
								accountInput.setText(R.string.retrieve_password_email);
							} else {
								accountInput.setText(userInfo.getEmail());
							}
						}
						if (!StringUtils.isEmpty(userInfo.getUser_name())) {
							usernameInput.setText(userInfo.getUser_name());
						} else {
							usernameInput.setText("");
						}
					} else {
						if (retrieveWay == MOBILE_USER) {
							accountInput.setText(R.string.retrieve_password_phone);
						} else {
							accountInput.setText(R.string.retrieve_password_email);
						}
					}

				} else {
					userInfo = null;
					if (retrieveWay == MOBILE_USER) {
						accountInput.setText(R.string.retrieve_password_phone);
					} else {
						accountInput.setText(R.string.retrieve_password_email);
					}
					usernameInput.setText("");
					ToastUtils.showToast(context, R.string.retrieve_password_phone_and_email_null);
				}

			}

			break;
		case 203:
			if (result != null) {
				BaseResponse res = (ResponseResult) result;
				// Code 0 is the only result that enables the reset button; among failures only
				// 110101 shows a toast.
				if (res.getCode() == 0) {
					// 验证成功
					findButton.setEnabled(true);
				} else {
					// 验证失败
					int code = res.getCode();
					int stringId = R.string.get_identify_code_fail_prompt;
					switch (code) {
					case 110101:
						stringId = R.string.reset_password_fail_prompt_110101;
						ToastUtils.showToast(this, stringId);
						break;
					default:
						break;
					}
				}
			}

			break;
		}

	}

	@Override
	public void onFailure(int id, int statusCode, Object result) {
		// Calls the base handler first, then undoes state for this page's request ids.
		super.onFailure(id, statusCode, result);
		switch (id) {
		case 200:
			LoadingDialog2.dismiss(context);
			ToastUtils.showToast(this, R.string.reset_password_fail);
			break;
		// A transport failure on sending the code changes nothing here, so the countdown keeps
		// running.
		case 202:
			break;
		case 201:
			// Mirrors the non-zero branch of onSuccess for 201, leaving no stale userInfo for a
			// later reset.
			userInfo = null;
			if (retrieveWay == MOBILE_USER) {
				accountInput.setText(R.string.retrieve_password_phone);
			} else {
				accountInput.setText(R.string.retrieve_password_email);
			}
			usernameInput.setText("");
			ToastUtils.showToast(context, R.string.retrieve_password_phone_and_email_null);
			break;
		default:
			break;
		}
	}

	/**
	 * 触发密码校验
	 * 
	 * @param activity
	 */
	public static void triggerPasswordCheck(FindPasswordActivity activity) {
		activity.checkPassword();
	}

	/**
	 * The length check comes before PasswordValidator, which is also given the username; "abc"
	 * gets the format error. On success it also re-runs the confirm check, so the confirm field
	 * follows changes to the password.
	 */
	public final void checkPassword() {
		password = passwordInput.getText().toString();
		passwordValid = false;
		final PasswordValidator passwordValidator = PasswordValidator.validate(password, usernameInput.getText().toString());
		if (password.length() < 8) {
			passwordInput.setError(getString(R.string.password_format));
		} else if (!passwordValidator.valid) {
			passwordInput.setError(passwordValidator.message);
		} else {
			passwordInput.setError(null);
			checkConfirmPassword();
			passwordValid = true;
		}
	}

	/**
	 * 触发确认密码校验
	 * 
	 * @param activity
	 */
	public static void triggerConfirmCheck(FindPasswordActivity activity) {
		activity.checkConfirmPassword();
	}

	/**
	 * Checks run in order: under 8 characters, then different length, then different content.
	 * "abcdefgh1" against "abcdefgh2" passes the first two and fails the third.
	 */
	public final void checkConfirmPassword() {
		password = passwordInput.getText().toString();
		confirmPassword = confirmPasswordInput.getText().toString();
		confirmValid = false;
		if (confirmPassword.length() < 8) {
			confirmPasswordInput.setError(getString(R.string.password_format));
		} else {
			if (confirmPassword.length() != password.length()) {
				confirmPasswordInput.setError(getString(R.string.twice_password_length_inconsistent));
			} else {
				if (confirmPassword.equals(password)) {
					confirmPasswordInput.setError(null);
					confirmValid = true;
				} else {
					confirmPasswordInput.setError(getString(R.string.register_password_not_match));
				}
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_getvcode:
			// The contact must pass the phone or email format check before request 202 is sent;
			// otherwise a prompt for the current way is shown.
			contact = accountInput.getText().toString();
			if (StringUtils.isPhoneNumber(contact) || StringUtils.isEmail(contact)) {
				request(202);
				// The button is disabled and the 60-second countdown starts before any reply
				// arrives, which blocks repeat requests in the meantime.
				getCodeButton.setEnabled(false);
				// 开始计时
				if (countDownTimer != null) {
					countDownTimer.start();
				}
			} else {
				if (1 == retrieveWay) {
					ToastUtils.showToast(this, R.string.retrieve_password_email_null);
				} else if (0 == retrieveWay) {
					ToastUtils.showToast(this, R.string.retrieve_password_phone_null);
				}
			}

			break;
		case R.id.btn_findpass:
			// An empty account returns without any message.
			account = accountInput.getText().toString();
			if (TextUtils.isEmpty(account)) {
				return;
			}
			identifyCode = codeInput.getText().toString();
			if (TextUtils.isEmpty(identifyCode)) {
				ToastUtils.showToast(context, R.string.reset_password_input_identificode);
				return;
			}

			// 密码确认
			password = passwordInput.getText().toString();
			// The stored flags are trusted here; an invalid one re-runs its check to show the
			// error and moves focus to that field.
			if (!passwordValid) {
				checkPassword();
				passwordInput.requestFocus();
				return;
			}
			confirmPassword = confirmPasswordInput.getText().toString();
			if (!confirmValid) {
				checkConfirmPassword();
				confirmPasswordInput.requestFocus();
				return;
			}
			// Captured now because onSuccess for 200 uses it for the preference key, the broadcast
			// and the registration record.
			username = usernameInput.getText().toString();
			if (userInfo == null) {
				ToastUtils.showToast(context, R.string.retrieve_password_phone_and_email_null);
				return;
			}
			LoadingDialog2.show(context);
			request(200);
			break;
		default:
			break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Hides the tips again after a configuration change for the lite edition, as onCreate
		// does.
		if (AppUtils.isBrandLiteEdition(context)) {
			findViewById(R.id.tips).setVisibility(View.GONE);
		}
	}

	@Override
	public void onDestroy() {
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen on key-down and consumes the event; other keys go to the base
		// class.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
