/*
 * The personal centre: hosts MineFragment in the common fragment container, titled "Personal
 * centre". refresh rebuilds the screen after a sub-screen changed what it shows.
 */
package com.renvenix.x431pro.activity.mine;

import android.os.Bundle;

import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.BaseActivity;

public class MineActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_common_fragment);
        if (savedInstanceState == null) {
            addFragmentByName(MineFragment.class.getName());
        }
        setTitle(R.string.personal_center);
    }

    /** Rebuilds the screen and its fragment. */
    public void refresh() {
        recreate();
    }
}
