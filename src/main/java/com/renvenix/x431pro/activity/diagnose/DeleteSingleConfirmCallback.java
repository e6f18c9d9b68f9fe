/*
 * Confirmation dialog for deleting one program that has no merged children. Confirming shows a
 * deleting dialog, runs the removal in DeleteSingleOnSubscribe, and hands the signal to
 * DeleteSingleResultObserver, which refreshes the grid. Cancelling does nothing.
 */
package com.renvenix.x431pro.activity.diagnose;

import com.renvenix.x431.diag.R;

import app.adas.diag.model.CarIcon;
import app.core.pro.widget.dialog.LoadingDialog2;
import app.core.pro.widget.dialog.ActionDialog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class DeleteSingleConfirmCallback extends ActionDialog {
    public final CarItemClickListener itemListener;
    public final CarIcon item;

    public DeleteSingleConfirmCallback(CarItemClickListener listener, CarIcon icon) {
        super();
        itemListener = listener;
        item = icon;
    }

    @Override
    public void onConfirm() {
        LoadingDialog2.show(itemListener.fragment.mContext, itemListener.fragment.getResources().getString(R.string.delete_now), false);
        // The chain passes Schedulers.io() and the main-thread scheduler; the observer gets a
        // single value once the files and the entry are removed.
        Observable.create(new DeleteSingleOnSubscribe(this)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new DeleteSingleResultObserver(this));
    }

    @Override
    public void onCancel() {
    }
}
