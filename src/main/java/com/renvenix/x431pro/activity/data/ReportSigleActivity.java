/*
 * Host screen of one page fragment opened from a title-bar link (the brand's web pages): the
 * fragment class comes from the "fragment_name" extra and receives all extras as its arguments;
 * "title" sets the title. Key presses go to the fragment first (a web page goes back in its history).
 */
package com.renvenix.x431pro.activity.data;

import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.BaseActivity;
import com.renvenix.x431pro.activity.BaseFragment;

public class ReportSigleActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_common_fragment);
        Bundle bundle = getIntent().getExtras();
        String fragmentName = bundle == null ? null : bundle.getString("fragment_name");
        if (TextUtils.isEmpty(fragmentName)) {
            finish();
            return;
        }
        String title = bundle.getString("title");
        if (!TextUtils.isEmpty(title)) {
            setTitleText(title);
        }
        replaceFragment(fragmentName, bundle, false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Fragment page = getFragmentManager().findFragmentById(R.id.layout_fragment_contanier);
        if (page instanceof BaseFragment && ((BaseFragment) page).onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
