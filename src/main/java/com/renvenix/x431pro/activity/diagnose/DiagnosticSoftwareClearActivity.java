/*
 * Removal of installed diagnostic software. Plain screen: its title and what the caller passed.
 */
package com.renvenix.x431pro.activity.diagnose;

import com.renvenix.x431pro.activity.PlainScreenActivity;
import com.renvenix.x431.diag.R;

public class DiagnosticSoftwareClearActivity extends PlainScreenActivity {

    @Override
    protected int getTitleRes() {
        return R.string.l_title_software_clear;
    }
}
