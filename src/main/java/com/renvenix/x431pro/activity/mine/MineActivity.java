/*
 * The personal centre: hosts MineFragment (its rows) in the left pane, titled "Personal centre"; the
 * page a row opens shows in the fragment container beside the rows. refresh runs the fragment's row
 * rules again after a row opened a sub-screen.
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
        setContentView(R.layout.layout_mine);
        if (savedInstanceState == null) {
            // the rows stay in their pane; a row's page replaces the last one beside them
            getFragmentManager().beginTransaction().add(R.id.layout_mine_menu,
                    Fragment.instantiate(this, MineFragment.class.getName()), MineFragment.class.getName()).commit();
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
