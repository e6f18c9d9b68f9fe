/*
 * Refreshes the owning fragment's program grid once a merged deletion reports completion; a failed
 * deletion is printed and the grid is still reloaded.
 */
package com.renvenix.x431pro.activity.diagnose;


import app.caricon.CarIconLoader;
import app.adas.diag.AppUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class DeleteMergeResultObserver implements Observer<String> {
    public final DeleteMergeConfirmCallback confirmCallback;

    @Override
    public void onNext(String s) {
        CarIconFragmentForAll fragment = confirmCallback.itemListener.fragment;
        // pagerResetPending is set before either reload path runs.
        fragment.pagerResetPending = true;
        // In local data mode, loadData reloads in place when an area argument or heavy-duty setup
        // is active, and switchDataMode is used otherwise. Outside local mode, the shared
        // CarIconLoader reloads.
        if (AppUtils.isLocalDataMode(confirmCallback.itemListener.fragment.getActivity())) {
            if (fragment.areaArgHandled || fragment.heavydutyReady) {
                confirmCallback.itemListener.fragment.loadData();
            } else {
                fragment.switchDataMode();
            }
        } else {
            CarIconLoader.getInstance(confirmCallback.itemListener.fragment.getActivity()).changeSerial();
        }
        // Runs after the reload has been started; it is skipped when the fragment has no search
        // box.
        if (confirmCallback.itemListener.fragment.searchEditText != null) {
            confirmCallback.itemListener.fragment.searchEditText.clearFocus();
            confirmCallback.itemListener.fragment.searchEditText.setFocusable(false);
        }
    }

    @Override
    public void onError(Throwable th) {
        // On failure the grid is still reloaded so the screen reflects what remains.
        th.printStackTrace();
        onNext(null);
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onSubscribe(Disposable disposable) {
    }

    public DeleteMergeResultObserver(DeleteMergeConfirmCallback confirmCallback2) {
        confirmCallback = confirmCallback2;
    }
}
