/*
 * Performs the merged delete: each child's record is removed by serial number and child id, then
 * the parent's softPath directory is deleted, then the parent's record is removed, and finally one
 * empty string is emitted.
 */
package com.renvenix.x431pro.activity.diagnose;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import app.launch.pro.utils.file.AdasFileIo;

import java.util.List;

public class MergeDeleteOnSubscribe implements ObservableOnSubscribe<String> {
    public final MergeDeleteDialog dialog;

    public MergeDeleteOnSubscribe(MergeDeleteDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void subscribe(ObservableEmitter<String> emitter) {
        for (String childSoftId : (List<String>) this.dialog.childSoftIds) {
            this.dialog.listener.owner.carDataSource.deleteCarIcon(this.dialog.carIcon.serialNo, childSoftId);
        }
        AdasFileIo.deleteDirectory(this.dialog.carIcon.softPath);
        this.dialog.listener.owner.carDataSource.deleteCarIcon(this.dialog.carIcon.serialNo, this.dialog.carIcon.softPackageId);
        // The emitted value is ignored; MergeDeleteResultObserver acts only on its arrival.
        emitter.onNext("");
    }
}
