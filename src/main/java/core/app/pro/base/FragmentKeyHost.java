/*
 * An activity whose fragments may take key presses first: a fragment registers an OnKeyHandler,
 * and the activity asks it before its own key handling.
 */
package core.app.pro.base;

import android.view.KeyEvent;

public interface FragmentKeyHost {

    /** Handles a key press; returns true when it was used. */
    interface OnKeyHandler {
        boolean onKeyDown(int keyCode, KeyEvent event);
    }

    void setKeyHandler(OnKeyHandler keyHandler);
}
