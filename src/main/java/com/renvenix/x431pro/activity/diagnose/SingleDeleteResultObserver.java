/*
 * Refreshes owner's icon grid after a single delete emits, using the same steps as the
 * merged-delete observer. Search is enabled again and the search box is unfocused. In online mode
 * it refreshes the download status or starts a connection, and offline it reloads the icon loader.
 */
package com.renvenix.x431pro.activity.diagnose;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import app.caricon.CarIconLoader;
import app.adas.diag.AppUtils;

public class SingleDeleteResultObserver implements Observer<String> {
    public final SingleDeleteDialog dialog;

    public SingleDeleteResultObserver(SingleDeleteDialog dialog) {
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
