/*
 * Serial choice for a shortcut of the BMS vehicle screen: once DiagnoseFlow has a serial number
 * (chosen or the only one), the shortcut of the given type opens through selectPage.
 */
package com.renvenix.x431pro.activity.diagnose;

import app.diagnose.flow.DiagnoseFlow;

public class SerialCheckCallback implements DiagnoseFlow.SerialCallback {
    private final CarIconFragmentForBms fragment;
    private final int type;

    public SerialCheckCallback(CarIconFragmentForBms fragment, int type) {
        this.fragment = fragment;
        this.type = type;
    }

    @Override
    public void onResult(String serialNo) {
        if (fragment.isAdded()) {
            fragment.selectPage(type);
        }
    }
}
