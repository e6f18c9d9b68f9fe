/*
 * Posted five seconds after the heavy-duty car-icon lists loaded: closes the fragment's car-icon
 * loading dialog when the load left it open (the area-package load shows it and the icon callback
 * closes only the shared loading dialog).
 */
package app.diag.pro.ui.diagnose;

import com.renvenix.x431pro.activity.diagnose.CarIconFragmentForHDPRO;

public class FlattenState implements Runnable {
    private final CarIconFragmentForHDPRO fragment;

    public FlattenState(CarIconFragmentForHDPRO fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.carIconLoadingDialog != null && fragment.carIconLoadingDialog.isShowing()) {
            fragment.carIconLoadingDialog.dismiss();
        }
    }
}
