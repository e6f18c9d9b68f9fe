/*
 * Receives the result of a merged-package deletion. onNext marks deleteCompleted on the fragment
 * and, when a search box exists, clears its focus and makes it unfocusable. Errors are only
 * printed, and subscribe and completion are ignored.
 */
package com.renvenix.x431pro.activity.diagnose;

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
		if (task.itemListener.fragment.searchEditText != null) {
			task.itemListener.fragment.searchEditText.clearFocus();
			task.itemListener.fragment.searchEditText.setFocusable(false);
		}
	}
}
