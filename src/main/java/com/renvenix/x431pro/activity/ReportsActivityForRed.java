/*
 * Hosts a ReportPagersFragment in a common container and titles the screen with the report label.
 * Key presses go first to a key handler registered by a fragment; back presses then unwind the
 * fragment back stack. When embedded in MainActivity, back presses that are still unhandled also remove
 * this activity from MainActivity's LocalActivityManager.
 */
package com.renvenix.x431pro.activity;

import android.app.LocalActivityManager;
import android.os.Bundle;
import android.view.KeyEvent;

import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.mine.ReportPagersFragment;

import core.app.pro.base.FragmentKeyHost;

public class ReportsActivityForRed extends BaseActivity implements FragmentKeyHost {
    public OnKeyHandler keyHandler = null;

    @Override
    public void setKeyHandler(OnKeyHandler keyHandler) {
        this.keyHandler = keyHandler;

    }

    public OnKeyHandler getKeyHandler() {
        return this.keyHandler;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_common_fragment);
        // Adding only on a fresh start avoids a second copy on top of the fragment the manager
        // restores.
        if (savedInstanceState == null) {
            addFragmentByName(ReportPagersFragment.class.getName());
        }
        // Runs on every creation, unlike the fragment add above.
        setTitle(R.string.btn_report);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (getKeyHandler() != null && getKeyHandler().onKeyDown(keyCode, event)) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // 回到上个Fragment页面
            if (getFragmentManager().getBackStackEntryCount() > 0) {
                getFragmentManager().popBackStack();
                return true;
            }
        }
        // 从宿主MainActivity中移除本页面
        if (keyCode == KeyEvent.KEYCODE_BACK && getParent() != null && getParent() instanceof MainActivity) {
            LocalActivityManager am = ((MainActivity) getParent()).getLocalActivityManager();
            am.destroyActivity(ReportsActivityForRed.class.getSimpleName(), true);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
