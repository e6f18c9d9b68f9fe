/*
 * VDS registration outcome for CarIconFragmentForBms: a granted authorization opens the program
 * last tapped on the grid (clickedAdapterView / clickedPosition).
 */
package com.renvenix.x431pro.activity.diagnose;

import app.adas.diag.model.CarIcon;
import app.vds.register.RegisterOpenCallback;

public class BmsRegisterCallback extends RegisterOpenCallback {
    private final CarIconFragmentForBms fragment;

    public BmsRegisterCallback(CarIconFragmentForBms fragment) {
        super(fragment.mContext);
        this.fragment = fragment;
    }

    @Override
    protected void openPendingProgram() {
        if (fragment.clickedAdapterView == null || !fragment.isAdded()) {
            return;
        }
        CarIcon icon = (CarIcon) fragment.clickedAdapterView.getItemAtPosition(fragment.clickedPosition);
        if (icon != null) {
            CarIconFragmentForBms.onAdapterItemClick(fragment, fragment.clickedAdapterView, fragment.clickedPosition, icon);
        }
    }
}
