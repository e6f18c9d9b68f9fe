/*
 * Collects a merchant name and password for binding, with BindClickListener handling the button
 * and reporting its result to the handler. The handler either opens the connector activation
 * screen with the stored login credentials or opens the registration finish screen, then closes
 * this screen. fromRegister, read from the launch extras, chooses the header layout, the next
 * screen and whether back returns to the merchant home page.
 */
package com.renvenix.x431pro.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.BaseActivity;

import app.core.base.prefs.PrefsHelper;
import app.core.pro.ui.activate.BindClickListener;

public class BindMerchantActivity extends BaseActivity {

	public LinearLayout topLayout;
	public EditText mMerchantNameEditText;
	public EditText mMerchantPasswordEditText;

	public Button mBindButton;
	public boolean fromRegister;
	
	public String merchantName;
	public String merchantPassword;
	
	/**
	 * Handles the bind result: opens the next screen when needed and closes
	 * this one.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -1:
				// For result -1, activation opens only when arg1 is 2 and the screen was not
				// opened from registration; any other combination returns without finishing the
				// screen.
				if (msg.arg1 != 2 || fromRegister) {
					return;
				}
				Intent intent = new Intent(context, ActivateJointActivity.class);
				String userName = PrefsHelper.getInstance(context).get("login_username");
				String password = PrefsHelper.getInstance(context).get("login_password");
				intent.putExtra("UserName", userName);
				intent.putExtra("PassWord", password);
				intent.putExtra("FromRegister", fromRegister);
				startActivity(intent);
				break;
			// For result 0 the finish screen opens only within registration, but this screen
			// closes in both cases.
			case 0:
				if (fromRegister) {
					Intent intent2 = new Intent(context, RegisterFinishActivity.class);
					startActivity(intent2);
				}
				break;
			default:
				return;
			}
			BindMerchantActivity.this.finish();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_registmerchant_bind);

		/**
		 * Whether this screen was opened from the registration flow.
		 */
		Bundle bundle = getIntent().getExtras();
		fromRegister = bundle.getBoolean("FromRegister", false);
		mMerchantNameEditText = (EditText) findViewById(R.id.edit_merchant_name);
		mMerchantPasswordEditText = (EditText) findViewById(R.id.edit_merchant_password);
		mBindButton = (Button) findViewById(R.id.btn_bind);
		topLayout = (LinearLayout) findViewById(R.id.layout_top);
		// Within registration the top layout is kept and the head is hidden; otherwise the top
		// layout and the title view are hidden.
		if (fromRegister) {
			setHeadVisibility(View.GONE);

		} else {
			topLayout.setVisibility(View.GONE);
			setTitle(R.string.regist_merchant_bind_Merchant);
			setTitleViewVisibility(View.GONE);
		}
		mBindButton.setOnClickListener(new BindClickListener(this));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Handle the event while key is pressed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

			// CLEAR_TOP goes back to the existing merchant home page instance, and fromRegister is
			// passed on so it keeps the same flow.
			Intent intent = new Intent(context, RegistMerchantHomePageActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("FromRegister", fromRegister);
			startActivity(intent);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
