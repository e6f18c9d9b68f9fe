/*
 * Remote diagnosis over the web: hosts the remote-diagnosis switch page (WebRemoteFragment); the
 * extras are the page's arguments. While it shows, it is the messaging host: the page's Messages
 * button opens the message list here (FragmentNavigator.messageRouter), back returns to the page.
 */
package com.renvenix.x431pro.activity.WebRemote;

import android.os.Bundle;

import com.renvenix.im.fragment.WebRemoteFragment;
import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.BaseActivity;

import core.platform.im.FragmentNavigator;
import core.platform.im.listener.FragmentRouter;

public class WebRemoteActivity extends BaseActivity {
    private final FragmentRouter messageRouter = (name, args) -> replaceFragment(name, args, true);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_common_fragment);
        replaceFragment(WebRemoteFragment.class.getName(), getIntent().getExtras(), false);
        FragmentNavigator.getInstance(this).messageRouter = messageRouter;
    }

    @Override
    public void onDestroy() {
        FragmentNavigator navigator = FragmentNavigator.getInstance(this);
        if (navigator.messageRouter == messageRouter) {
            navigator.messageRouter = null;
        }
        super.onDestroy();
    }
}
