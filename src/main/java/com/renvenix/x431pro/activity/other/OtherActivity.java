/*
 * Other functions: the page of the "other" entries (OtherFragmentForEuroTabIII) under the title
 * of the other page; the extras are the page's arguments.
 */
package com.renvenix.x431pro.activity.other;

import android.os.Bundle;

import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.BaseActivity;
import com.renvenix.x431pro.activity.other.fragment.OtherFragmentForEuroTabIII;

public class OtherActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_common_fragment);
        setTitleText(getString(R.string.l_title_other));
        replaceFragment(OtherFragmentForEuroTabIII.class.getName(), getIntent().getExtras(), false);
    }
}
