/*
 * The toolbox: hosts ToolsFragmentNewUI (the grid of the installed tool apps) in the common
 * fragment container; its grouped tiles open ToolsSecondFragment in the same container.
 */
package com.renvenix.x431pro.activity.tools;

import android.os.Bundle;

import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.BaseActivity;

public class ToolsActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_common_fragment);
        if (savedInstanceState == null) {
            addFragmentByName(ToolsFragmentNewUI.class.getName());
        }
        setTitle(R.string.l_title_tools);
    }
}
