/*
 * Merchant registration start page: offers the binding of the account to a merchant
 * (BindMerchantActivity), to which that screen returns on back. The extra "FromRegister" (a step
 * of the registration) is handed on to the binding.
 */
package com.renvenix.x431pro.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.renvenix.x431.diag.R;

public class RegistMerchantHomePageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.regist_merchant_home_title);
        final boolean fromRegister = getIntent().getBooleanExtra("FromRegister", false);
        LinearLayout content = RegisterFinishActivity.page(this, R.string.regist_merchant_home_title,
                getString(R.string.regist_merchant_home_text));
        Button bind = new Button(this);
        bind.setText(R.string.regist_merchant_bind_Merchant);
        bind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RegistMerchantHomePageActivity.this, BindMerchantActivity.class);
                intent.putExtra("FromRegister", fromRegister);
                startActivity(intent);
            }
        });
        content.addView(bind);
        setContentView(content);
    }
}
