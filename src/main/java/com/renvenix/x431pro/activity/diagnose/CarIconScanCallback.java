/*
 * VDS registration outcome for CarIconFragmentForHDPRO: a granted authorization opens the program
 * last tapped on the grid (currentAdapterView / selectedTabIndex).
 */
package com.renvenix.x431pro.activity.diagnose;

import app.adas.diag.model.CarIcon;
import app.vds.register.RegisterOpenCallback;

public class CarIconScanCallback extends RegisterOpenCallback {
    private final CarIconFragmentForHDPRO fragment;

    public CarIconScanCallback(CarIconFragmentForHDPRO fragment) {
        // RegisterOpenCallback is built with the fragment's context.
        super(fragment.mContext);
        this.fragment = fragment;
    }

    @Override
    protected void openPendingProgram() {
        // With no grid recorded, or with the fragment detached, a granted authorization opens
        // nothing.
        if (fragment.currentAdapterView == null || !fragment.isAdded()) {
            return;
        }
        // The item is read at selectedTabIndex on currentAdapterView; a null item also opens
        // nothing, and any other item goes through the fragment's own click handling.
        CarIcon icon = (CarIcon) fragment.currentAdapterView.getItemAtPosition(fragment.selectedTabIndex);
        if (icon != null) {
            CarIconFragmentForHDPRO.handleItemClick(fragment, fragment.currentAdapterView, fragment.selectedTabIndex, icon);
        }
    }
}
