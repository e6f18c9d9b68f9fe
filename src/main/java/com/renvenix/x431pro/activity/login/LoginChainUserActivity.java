/*
 * Sign-in screen of block-chain (device-bound) accounts: the same sign-in as LoginActivity, under
 * its own title, so the user knows the account stays bound to this device.
 */
package com.renvenix.x431pro.activity.login;

import android.os.Bundle;

import com.renvenix.x431.diag.R;

public class LoginChainUserActivity extends LoginActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.login_chain_user_title);
    }
}
