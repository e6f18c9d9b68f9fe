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

import g.b.d_2;
import g.b.j.a.a_2;

public class DeleteSingleDialogTask extends ActionDialog{
	public final CarIcon carIcon;
	public final ItemListener itemListener;

	public DeleteSingleDialogTask(ItemListener itemListener, CarIcon carIcon) {
		this.itemListener = itemListener;
		this.carIcon = carIcon;
	}

	@Override
	public void onConfirm() {
		LoadingDialog2.show(CarIconFragmentForHDPRO.getSingleDeleteContext(itemListener.fragment), itemListener.fragment.getResources().getString(R.string.delete_now), false);
		d_2.a(new DeleteSingleEmitter(this))
				.b(g.b.p.b_2.b())
				.a(a_2.a())
				.a(new DeleteSingleObserver(this));
	}

	@Override
	public void onCancel() {
	}
}
