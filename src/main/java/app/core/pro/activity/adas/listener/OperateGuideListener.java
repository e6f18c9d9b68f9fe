/*
 * Forgets the ADAS operation-guide dialog once it is dismissed, so that the ADAS menu does not
 * show it again on a later resume (the menu hides and re-shows it on pause and resume).
 */
package app.core.pro.activity.adas.listener;

import android.content.DialogInterface;

import com.renvenix.x431pro.activity.ADAS.fragment.ADASFragment;

public class OperateGuideListener implements DialogInterface.OnDismissListener {

    public final ADASFragment fragment;

    public OperateGuideListener(ADASFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (fragment.operateGuideDialog == dialog) {
            fragment.operateGuideDialog = null;
        }
    }
}
