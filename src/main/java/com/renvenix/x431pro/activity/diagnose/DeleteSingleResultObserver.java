/*
 * Refreshes the owning fragment's program grid after a single-program deletion reports completion,
 * using the same reload choice as the merged case; failures are printed and the grid is still reloaded.
 */
package com.renvenix.x431pro.activity.diagnose;


import app.caricon.CarIconLoader;
import app.adas.diag.AppUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class DeleteSingleResultObserver implements Observer<String> {
    public final DeleteSingleConfirmCallback confirmCallback;

    @Override
    public void onNext(String s) {
        CarIconFragmentForAll fragment = confirmCallback.itemListener.fragment;
        // pagerResetPending is set first, whichever reload path follows.
        fragment.pagerResetPending = true;
        // In local data mode, loadData is used when areaArgHandled or heavydutyReady is set, and
        // switchDataMode otherwise. In other modes the shared CarIconLoader reloads.
        if (AppUtils.isLocalDataMode(confirmCallback.itemListener.fragment.getActivity())) {
            if (fragment.areaArgHandled || fragment.heavydutyReady) {
                confirmCallback.itemListener.fragment.loadData();
            } else {
                fragment.switchDataMode();
            }
        } else {
            CarIconLoader.getInstance(confirmCallback.itemListener.fragment.getActivity()).changeSerial();
        }
        // Skipped when the fragment has no search box; otherwise focus is cleared after the reload
        // starts.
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

    public DeleteSingleResultObserver(DeleteSingleConfirmCallback confirmCallback2) {
        confirmCallback = confirmCallback2;
    }
}
