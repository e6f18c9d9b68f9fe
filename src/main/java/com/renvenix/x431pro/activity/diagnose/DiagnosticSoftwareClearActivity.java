/*
 * Removal of installed diagnostic software (opened from the personal centre and the other-page
 * tile): hosts DiagnosticSoftwareClearFragment.
 */
package com.renvenix.x431pro.activity.diagnose;

import android.os.Bundle;

import com.renvenix.x431pro.activity.BaseActivity;
import com.renvenix.x431.diag.R;

public class DiagnosticSoftwareClearActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_common_fragment);
        setTitleText(getString(R.string.l_title_software_clear));
        replaceFragment(DiagnosticSoftwareClearFragment.class.getName(), new Bundle(), false);
    }
}
