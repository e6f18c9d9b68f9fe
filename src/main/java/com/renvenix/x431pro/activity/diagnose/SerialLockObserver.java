/*
 * Receives the result of a merged-package deletion. onNext marks the pager for a rebuild, reloads
 * the icon lists and, when a search box exists, clears its focus and makes it unfocusable. Errors
 * are printed and then handled the same way, and subscribe and completion are ignored.
 */
package com.renvenix.x431pro.activity.diagnose;

import app.adas.diag.AppConfig;
import app.caricon.CarIconLoader;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class SerialLockObserver implements Observer {
	public final DeleteMergeDialogTask task;

	public SerialLockObserver(DeleteMergeDialogTask task) {
		this.task = task;
	}

	@Override
	public void onError(Throwable e) {
		e.printStackTrace();
		// reload anyway so the deleting dialog is closed by the page's own refresh
		onNext(null);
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
