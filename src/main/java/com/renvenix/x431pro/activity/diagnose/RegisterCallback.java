/*
 * VDS registration outcome for CarIconFragmentForAll: a granted authorization opens the program
 * last tapped on the grid (pendingAdapterView / pendingPosition).
 */
package com.renvenix.x431pro.activity.diagnose;

import app.adas.diag.model.CarIcon;
import app.vds.register.RegisterOpenCallback;

public class RegisterCallback extends RegisterOpenCallback {
    private final CarIconFragmentForAll fragment;

    public RegisterCallback(CarIconFragmentForAll fragment) {
        super(fragment.mContext);
        this.fragment = fragment;
    }

    @Override
    protected void openPendingProgram() {
        if (fragment.pendingAdapterView == null || !fragment.isAdded()) {
            return;
        }
        CarIcon icon = (CarIcon) fragment.pendingAdapterView.getItemAtPosition(fragment.pendingPosition);
        if (icon != null) {
            CarIconFragmentForAll.onCarItemSelected(fragment, fragment.pendingAdapterView, fragment.pendingPosition, icon);
        }
    }
}
