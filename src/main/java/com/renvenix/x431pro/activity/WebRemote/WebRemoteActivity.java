/*
 * Remote diagnosis over the web: hosts the remote-diagnosis switch page (WebRemoteFragment); the
 * extras are the page's arguments.
 */
package com.renvenix.x431pro.activity.WebRemote;

import android.os.Bundle;

import com.renvenix.im.fragment.WebRemoteFragment;
import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.BaseActivity;

public class WebRemoteActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_common_fragment);
        replaceFragment(WebRemoteFragment.class.getName(), getIntent().getExtras(), false);
    }
}
