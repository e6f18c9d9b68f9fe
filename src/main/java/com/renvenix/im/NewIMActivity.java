/*
 * The message centre, opened from the message badge of the title bar: the user's message list
 * (MessageListFragment).
 */
package com.renvenix.im;

import android.app.Activity;
import android.os.Bundle;

import com.renvenix.im.fragment.MessageListFragment;
import com.renvenix.x431.diag.R;

public class NewIMActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.l_title_new_im);
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(android.R.id.content, new MessageListFragment()).commit();
        }
    }
}
