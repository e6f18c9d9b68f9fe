/*
 * Removes the icon's vehicle directory, then the package record for its serial number, then emits
 * one empty string to signal completion.
 */
package com.renvenix.x431pro.activity.diagnose;

import app.launch.pro.utils.file.AdasFileIo;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class DeleteSingleEmitter implements ObservableOnSubscribe<String> {
	public final DeleteSingleDialogTask task;

	public DeleteSingleEmitter(DeleteSingleDialogTask task) {
		this.task = task;
	}

	@Override
	public void subscribe(ObservableEmitter<String> e) {
		AdasFileIo.deleteDirectory(task.carIcon.softPath);
		task.itemListener.fragment.carDataProvider.deleteSoftware(task.carIcon.serialNo, task.carIcon.softPackageId);
		e.onNext("");
	}
}
