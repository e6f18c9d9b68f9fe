/*
 * Posted five seconds after the vehicle screen's icon lists loaded: closes the fragment's loading
 * dialog when the load left it open (the load closes it only in some states).
 */
package app.core.diag.module.diagnose;

import com.renvenix.x431pro.activity.diagnose.CarIconFragmentForAll;

public class DelayedRefreshTask implements Runnable {
    private final CarIconFragmentForAll fragment;

    public DelayedRefreshTask(CarIconFragmentForAll fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.loadingDialog != null && fragment.loadingDialog.isShowing()) {
            fragment.loadingDialog.dismiss();
        }
    }
}
