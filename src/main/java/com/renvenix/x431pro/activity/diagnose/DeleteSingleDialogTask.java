/*
 * Confirm dialog for deleting one standalone package. Confirming shows a non-cancelable loading
 * dialog with the delete_now text, then chains DeleteSingleEmitter, which deletes the directory
 * and record, to DeleteSingleObserver; cancelling does nothing.
 */
package com.renvenix.x431pro.activity.diagnose;

import com.renvenix.x431.diag.R;

import app.adas.diag.model.CarIcon;
import app.core.pro.widget.dialog.ActionDialog;
import app.core.pro.widget.dialog.LoadingDialog2;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class DeleteSingleDialogTask extends ActionDialog{
	public final CarIcon carIcon;
	public final ItemListener itemListener;

	public DeleteSingleDialogTask(ItemListener itemListener, CarIcon carIcon) {
		this.itemListener = itemListener;
		this.carIcon = carIcon;
	}

	@Override
	public void onConfirm() {
		LoadingDialog2.show(itemListener.fragment.mContext, itemListener.fragment.getResources().getString(R.string.delete_now), false);
		Observable.create(new DeleteSingleEmitter(this))
				.subscribeOn(io.reactivex.schedulers.Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new DeleteSingleObserver(this));
	}

	@Override
	public void onCancel() {
	}
}
