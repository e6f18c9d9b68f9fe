/*
 * Host screen of one "mine" (account, tools, activation) fragment: the fragment class comes from
 * the "fragmentName" extra and receives all extras as its arguments; "title" sets the title.
 */
package com.renvenix.x431pro.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.renvenix.x431.diag.R;

public class MineModelActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_common_fragment);
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            finish();
            return;
        }
        String title = bundle.getString("title");
        if (!TextUtils.isEmpty(title)) {
            setTitleText(title);
        }
        String fragmentName = bundle.getString("fragmentName");
        if (TextUtils.isEmpty(fragmentName)) {
            finish();
            return;
        }
        replaceFragment(fragmentName, bundle, false);
    }
}
