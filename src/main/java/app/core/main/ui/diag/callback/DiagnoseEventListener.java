/*
 * A diagnosis screen that takes key presses forwarded by its host activity (onKeyDown returns true
 * when the key was handled) and can be told that a diagnose event happened.
 */
package app.core.main.ui.diag.callback;

import android.view.KeyEvent;

public interface DiagnoseEventListener {
    boolean onKeyDown(int keyCode, KeyEvent event);

    /** Called when a diagnose event reaches the screen; screens that do not care ignore it. */
    default void onDiagnoseEvent() {
    }
}
