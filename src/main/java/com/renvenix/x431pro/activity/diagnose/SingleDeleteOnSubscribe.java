/*
 * Deletes one package's softPath directory, then removes its record by serial number and package
 * id, and emits one empty string that the result observer reacts to.
 */
package com.renvenix.x431pro.activity.diagnose;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import app.launch.pro.utils.file.AdasFileIo;

public class SingleDeleteOnSubscribe implements ObservableOnSubscribe<String> {
    public final SingleDeleteDialog dialog;

    public SingleDeleteOnSubscribe(SingleDeleteDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void subscribe(ObservableEmitter<String> emitter) {
        AdasFileIo.deleteDirectory(this.dialog.carIcon.softPath);
        this.dialog.listener.owner.carDataSource.deleteCarIcon(this.dialog.carIcon.serialNo, this.dialog.carIcon.softPackageId);
        // The value is ignored; SingleDeleteResultObserver acts only on its arrival.
        emitter.onNext("");
    }
}
