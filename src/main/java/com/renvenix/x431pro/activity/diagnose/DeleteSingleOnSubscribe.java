/*
 * Deletes one program's files at softPath and then its car-icon entry, then emits one empty string
 * so the observer can refresh.
 */
package com.renvenix.x431pro.activity.diagnose;

import app.launch.pro.utils.file.AdasFileIo;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class DeleteSingleOnSubscribe implements ObservableOnSubscribe<String> {
    public final DeleteSingleConfirmCallback confirmCallback;

    @Override
    public void subscribe(ObservableEmitter<String> emitter) {
        AdasFileIo.deleteFile(confirmCallback.item.softPath);
        confirmCallback.itemListener.fragment.carDataManager.deleteCarIcon(confirmCallback.item.serialNo, confirmCallback.item.softPackageId);
        // The value itself is unused; an exception from either deletion reaches onError instead.
        emitter.onNext("");
    }

    public DeleteSingleOnSubscribe(DeleteSingleConfirmCallback confirmCallback2) {
        confirmCallback = confirmCallback2;
    }
}
