/*
 * Answer of the record query for a store entry of the BMS car-icon screen (simulation or learning
 * records): the software that has records becomes the fragment's list filter, marked as
 * simulated, and the icons load through it. A failed query shows a toast and still loads the
 * icons with the filter the fragment had.
 */
package com.renvenix.x431pro.activity.diagnose;

import android.widget.Toast;

import com.renvenix.x431.diag.R;

import app.caricon.CarIconLoader;
import app.core.main.model.remote.RemoteStatusHelper;
import app.core.pro.widget.dialog.LoadingDialog2;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class BranchDataObserver implements Observer<RemoteStatusHelper> {
    private final CarIconFragmentForBms fragment;

    public BranchDataObserver(CarIconFragmentForBms fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(RemoteStatusHelper data) {
        fragment.progressDialog.dismiss();
        LoadingDialog2.hide(fragment.mContext);
        if (fragment.getActivity() == null) {
            return;
        }
        if (data != null) {
            fragment.carDataManager = data;
            fragment.carDataManager.setSimulate(true);
            CarIconLoader.getInstance(fragment.getActivity())
                    .loadFilteredIcons(fragment.carSerial, fragment.dataCallback, fragment.carDataManager);
        } else {
            Toast.makeText(fragment.getActivity(), R.string.connect_service_failed, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onError(Throwable e) {
        LoadingDialog2.hide(fragment.mContext);
        if (fragment.getActivity() != null) {
            CarIconLoader.getInstance(fragment.getActivity())
                    .loadFilteredIcons(fragment.carSerial, fragment.dataCallback, fragment.carDataManager);
            Toast.makeText(fragment.getActivity(), R.string.connect_service_failed, Toast.LENGTH_SHORT).show();
            fragment.progressDialog.dismiss();
        }
    }

    @Override
    public void onComplete() {
    }
}
