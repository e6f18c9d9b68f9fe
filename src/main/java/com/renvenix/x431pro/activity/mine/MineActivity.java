/*
 * The personal centre: hosts MineFragment in the common fragment container, titled "Personal
 * centre". refresh runs the fragment's row rules again after a row opened a sub-screen.
 */
package com.renvenix.x431pro.activity.mine;

import android.app.Fragment;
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

    /** Applies the personal centre's row rules again (a screen inside the host may not recreate). */
    public void refresh() {
        Fragment fragment = getFragmentManager().findFragmentByTag(MineFragment.class.getName());
        if (fragment instanceof MineFragment && fragment.getView() != null) {
            ((MineFragment) fragment).initViews();
        }
    }
}
