/*
 * Posted five seconds after the BMS car-icon lists loaded: closes the fragment's progress dialog
 * when the load left it open (the load closes it only in some states).
 */
package com.renvenix.x431pro.activity.diagnose;

public class DelayedTask implements Runnable {
    private final CarIconFragmentForBms fragment;

    public DelayedTask(CarIconFragmentForBms fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.progressDialog != null && fragment.progressDialog.isShowing()) {
            fragment.progressDialog.dismiss();
        }
    }
}
