/*
 * Confirmation dialog for deleting one package. On confirm it shows a "delete now" progress dialog
 * and subscribes a SingleDeleteResultObserver to an Observable built from SingleDeleteOnSubscribe;
 * cancel does nothing.
 */
package com.renvenix.x431pro.activity.diagnose;

import com.renvenix.x431.diag.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import app.adas.diag.model.CarIcon;
import app.core.pro.widget.dialog.ActionDialog;
import app.core.pro.widget.dialog.LoadingDialog2;

public class SingleDeleteDialog extends ActionDialog {
    public final CarIconItemClickListener listener;
    public final CarIcon carIcon;

    @Override
    public void onConfirm() {
        LoadingDialog2.showProgress(CarIconFragmentForBms.getFragmentContext(this.listener.owner), this.listener.owner.getResources().getString(R.string.delete_now), false);
        // The same pipeline shape as the merged delete, but the work covers only this icon.
        Observable.create(new SingleDeleteOnSubscribe(this)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleDeleteResultObserver(this));
    }

    public SingleDeleteDialog(CarIconItemClickListener listener, CarIcon carIcon) {
        this.listener = listener;
        this.carIcon = carIcon;
    }

    @Override
    public void onCancel() {
    }
}
