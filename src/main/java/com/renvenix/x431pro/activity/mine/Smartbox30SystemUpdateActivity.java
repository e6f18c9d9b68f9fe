/*
 * Host screen of the Smartbox firmware update (FirmwareFixFragment). Opened by the pre-diagnosis
 * check with "is_need_auto_do_smartbox30_update", "smartbox30_update_type" (0 system,
 * 1 application) and "smartbox30_auto_update_new_version_tips"; the extras are the fragment's
 * arguments.
 */
package com.renvenix.x431pro.activity.mine;

import android.os.Bundle;

import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.BaseActivity;

public class Smartbox30SystemUpdateActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_common_fragment);
        setTitleText(getString(R.string.smartbox30_update_title));
        Bundle extras = getIntent().getExtras();
        replaceFragment(FirmwareFixFragment.class.getName(), extras == null ? new Bundle() : extras, false);
    }
}
