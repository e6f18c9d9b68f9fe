/*
 * Handles the end of a single-package deletion. onNext marks the pager for a rebuild, reloads the
 * icon lists and, if a search box exists, clears its focus and makes it unfocusable; errors are
 * printed and then reload the icon lists the same way; the other callbacks do nothing.
 */
package com.renvenix.x431pro.activity.diagnose;

import app.adas.diag.AppConfig;
import app.caricon.CarIconLoader;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class DeleteSingleObserver implements Observer {
	public final DeleteSingleDialogTask task;

	public DeleteSingleObserver(DeleteSingleDialogTask task) {
		this.task = task;
	}

	@Override
	public void onError(Throwable e) {
		e.printStackTrace();
		task.itemListener.fragment.pagerResetPending = true;
		// reload anyway so the deleting dialog is closed by the page's own refresh
		if (AppConfig.isOnline(task.itemListener.fragment.getActivity())) {
			CarIconLoader.getInstance(task.itemListener.fragment.getActivity()).refreshOnline();
		} else {
			CarIconLoader.getInstance(task.itemListener.fragment.getActivity()).refreshOffline();
		}
	}

	@Override
	public void onSubscribe(Disposable d) {
	}

	@Override
	public void onComplete() {
	}

	@Override
	public void onNext(Object value) {
		task.itemListener.fragment.pagerResetPending = true;
		// the loader's new lists rebuild the pages and close the deleting dialog (as the page's own refresh)
		if (AppConfig.isOnline(task.itemListener.fragment.getActivity())) {
			CarIconLoader.getInstance(task.itemListener.fragment.getActivity()).refreshOnline();
		} else {
			CarIconLoader.getInstance(task.itemListener.fragment.getActivity()).refreshOffline();
		}
		if (task.itemListener.fragment.searchEditText != null) {
			task.itemListener.fragment.searchEditText.clearFocus();
			task.itemListener.fragment.searchEditText.setFocusable(false);
		}
	}
}
