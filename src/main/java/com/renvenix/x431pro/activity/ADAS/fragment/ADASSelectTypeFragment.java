/*
 * First ADAS screen on devices that hold both a passenger-car and a commercial-vehicle ADAS
 * serial: the user picks which ADAS to work with. The choice sets AdasManager.hdMode (0 passenger,
 * 1 commercial) and opens the ADAS menu (ADASFragment) on top, so back returns here.
 */
package com.renvenix.x431pro.activity.ADAS.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.BaseFragment;

import app.adas.diag.AdasManager;

public class ADASSelectTypeFragment extends BaseFragment implements View.OnClickListener {

    public View passengerView;
    public View commercialView;

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container,
                                     Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_adas_select_type, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitle(R.string.home_adas_diag_text);
        passengerView = mContentView.findViewById(R.id.layout_adas_passenger);
        commercialView = mContentView.findViewById(R.id.layout_adas_commercial);
        passengerView.setOnClickListener(this);
        commercialView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.layout_adas_passenger) {
            AdasManager.hdMode = 0;
        } else if (id == R.id.layout_adas_commercial) {
            AdasManager.hdMode = 1;
        } else {
            return;
        }
        replaceFragment(ADASFragment.class.getName());
    }
}
