/*
 * Health check, first step: shows the vehicle information gathered for the check (VIN, plate,
 * mileage, year). Confirming passes the information on (webListener.onCheckInfo with the usage
 * of the check), cancelling reports the check as failed; either way the screen closes.
 */
package com.renvenix.x431pro.activity.healthDiagnose.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvenix.x431.diag.R;

import app.diagnose.flow.HealthDiagManager;

public class HealthVehicleInfoCheckFragment extends HealthVehicleInfoFragment {

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateFragmentView(inflater, container, savedInstanceState);
        tipText.setText(R.string.health_vehicle_info_check);
        return view;
    }

    @Override
    public void onConfirm() {
        HealthDiagManager manager = HealthDiagManager.instance;
        if (manager != null) {
            String usage = getArguments() != null ? getArguments().getString("usage", manager.usage) : manager.usage;
            manager.webListener.onCheckInfo(false, usage, manager.isHybridSupported());
        }
        getActivity().finish();
    }

    @Override
    public void onCancel() {
        if (HealthDiagManager.instance != null) {
            HealthDiagManager.instance.webListener.onVehicleCheckFailed();
        }
        getActivity().finish();
    }
}
