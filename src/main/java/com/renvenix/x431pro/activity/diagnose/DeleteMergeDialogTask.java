/*
 * Confirm dialog for deleting a package that has merged children. On confirm it shows a
 * non-cancelable loading dialog with the delete_now text, then builds a chain from
 * DeleteMergeEmitter, which does the deleting. The chain ends with SerialLockObserver, which
 * reacts to the emitted value; cancel does nothing.
 */
package com.renvenix.x431pro.activity.diagnose;

import com.renvenix.x431.diag.R;

import app.adas.diag.model.CarIcon;
import app.core.pro.widget.dialog.ActionDialog;
import app.core.pro.widget.dialog.LoadingDialog2;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

public class DeleteMergeDialogTask extends ActionDialog{
	public final List list;
	public final CarIcon carIcon;
	public final ItemListener itemListener;

	public DeleteMergeDialogTask(ItemListener itemListener, List list, CarIcon carIcon) {
		this.itemListener = itemListener;
		this.list = list;
		this.carIcon = carIcon;
	}

	@Override
	public void onConfirm() {
		LoadingDialog2.show(itemListener.fragment.mContext, itemListener.fragment.getResources().getString(R.string.delete_now), false);
		Observable.create(new DeleteMergeEmitter(this))
				.subscribeOn(io.reactivex.schedulers.Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new SerialLockObserver(this));
	}

	@Override
	public void onCancel() {
	}
}
