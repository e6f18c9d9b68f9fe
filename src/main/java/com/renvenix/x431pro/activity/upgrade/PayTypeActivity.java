/*
 * Host screen of the software purchase (PayTypeFragment) for the connector serial passed as
 * "serialNo"; all extras are the fragment's arguments.
 */
package com.renvenix.x431pro.activity.upgrade;

import android.os.Bundle;

import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.BaseActivity;
import com.renvenix.x431pro.activity.mine.PayTypeFragment;

public class PayTypeActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_common_fragment);
        setTitleText(getString(R.string.software_purchase));
        Bundle extras = getIntent().getExtras();
        if (extras == null || extras.getString("serialNo", "").isEmpty()) {
            finish();
            return;
        }
        replaceFragment(PayTypeFragment.class.getName(), extras, false);
    }
}
