/*
 * Host screen of one page fragment opened from a title-bar link (the brand's web pages): the
 * fragment class comes from the "fragment_name" extra and receives all extras as its arguments;
 * "title" sets the title.
 */
package com.renvenix.x431pro.activity.data;

import android.os.Bundle;
import android.text.TextUtils;

import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.BaseActivity;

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
}
