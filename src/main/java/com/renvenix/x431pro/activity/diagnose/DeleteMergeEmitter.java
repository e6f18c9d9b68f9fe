/*
 * Deletes every child id in the task's list, then the parent's vehicle directory, then the parent
 * package, all under the parent's serial number, and emits one empty string. Each list item is
 * cast to String.
 */
package com.renvenix.x431pro.activity.diagnose;

import app.launch.pro.utils.file.AdasFileIo;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class DeleteMergeEmitter implements ObservableOnSubscribe<String> {
	public final DeleteMergeDialogTask task;

	public DeleteMergeEmitter(DeleteMergeDialogTask task) {
		this.task = task;
	}

	@Override
	public void subscribe(ObservableEmitter<String> e) {

		for (Object item : task.list) {
			task.itemListener.fragment.carDataProvider.deleteSoftware(task.carIcon.serialNo, (String) item);
		}
		AdasFileIo.deleteDirectory(task.carIcon.softPath);
		task.itemListener.fragment.carDataProvider.deleteSoftware(task.carIcon.serialNo, task.carIcon.softPackageId);
		e.onNext("");
	}
}
