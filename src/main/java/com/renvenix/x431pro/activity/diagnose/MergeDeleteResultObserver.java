/*
 * Refreshes owner's icon grid after a merged delete emits. Search is enabled again and the search
 * box is unfocused. In online mode it refreshes the download status, or starts a connection when
 * the grid came from a bundle or the store. Offline, it reloads the icon loader.
 */
package com.renvenix.x431pro.activity.diagnose;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import app.caricon.CarIconLoader;
import app.adas.diag.AppUtils;

public class MergeDeleteResultObserver implements Observer<String> {
    public final MergeDeleteDialog dialog;

    public MergeDeleteResultObserver(MergeDeleteDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onSubscribe(Disposable disposable) {
    }

    @Override
    public void onNext(String value) {
        this.dialog.listener.owner.isCarSearchEnabled = true;
        if (AppUtils.isOnlineMode(this.dialog.listener.owner.getActivity())) {
            if (!(this.dialog.listener.owner.fromBundleFlag || this.dialog.listener.owner.fromStoreFlag)) {
                this.dialog.listener.owner.refreshDownloadStatus();
            } else {
                this.dialog.listener.owner.startConnection();
            }
        } else {
            // Outside online mode the list is rebuilt by reloading CarIconLoader instead of going
            // through owner.
            CarIconLoader.getInstance(this.dialog.listener.owner.getActivity()).changeSerial();
        }
        if (this.dialog.listener.owner.searchEditText != null) {
            this.dialog.listener.owner.searchEditText.clearFocus();
            this.dialog.listener.owner.searchEditText.setFocusable(false);
        }
    }

    @Override
    public void onError(Throwable throwable) {
        throwable.printStackTrace();
        onNext(null);
    }

    @Override
    public void onComplete() {
    }
}
