/*
 * Health check, vehicle status step: asks for the vehicle state the check needs (ignition on,
 * engine off) and starts the check on confirm (HealthDiagManager.startDiagnose, which checks the
 * login and network); cancelling answers the connector with the return command.
 */
package com.renvenix.x431pro.activity.healthDiagnose.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvenix.x431.diag.R;

import app.diagnose.flow.HealthDiagManager;

public class HealthVehicleStatusCheckFragment extends HealthVehicleInfoFragment {

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateFragmentView(inflater, container, savedInstanceState);
        tipText.setText(R.string.health_vehicle_status_tip);
        confirmButton.setText(R.string.health_start_check);
        return view;
    }

    @Override
    public void onConfirm() {
        if (HealthDiagManager.instance != null) {
            HealthDiagManager.instance.startDiagnose();
        }
        getActivity().finish();
    }

    @Override
    public void onCancel() {
        if (HealthDiagManager.instance != null) {
            HealthDiagManager.instance.sendReturnCmd();
        }
        getActivity().finish();
    }
}
