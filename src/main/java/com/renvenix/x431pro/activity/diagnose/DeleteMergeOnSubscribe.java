/*
 * Performs the merged deletion. Each child's entry is removed first, then the parent's files at
 * softPath, then the parent's own entry. One empty string is then emitted to signal completion.
 */
package com.renvenix.x431pro.activity.diagnose;

import app.launch.pro.utils.file.AdasFileIo;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.List;

public class DeleteMergeOnSubscribe implements ObservableOnSubscribe<String> {
    public final DeleteMergeConfirmCallback confirmCallback;

    @Override
    public void subscribe(ObservableEmitter<String> emitter) {
        for (String id : (List<String>) confirmCallback.mergeList) {
            DeleteMergeConfirmCallback deleteMergeConfirmCallback = confirmCallback;
            // Children lose only their data entries; only the parent's softPath is deleted from
            // disk.
            deleteMergeConfirmCallback.itemListener.fragment.carDataManager.deleteCarIcon(deleteMergeConfirmCallback.item.serialNo, id);
        }
        AdasFileIo.deleteFile(confirmCallback.item.softPath);
        DeleteMergeConfirmCallback deleteMergeConfirmCallback2 = confirmCallback;
        deleteMergeConfirmCallback2.itemListener.fragment.carDataManager.deleteCarIcon(deleteMergeConfirmCallback2.item.serialNo, confirmCallback.item.softPackageId);
        // The empty value carries no data and no onComplete follows. An exception thrown by a
        // deletion goes to the observer's onError.
        emitter.onNext("");
    }

    public DeleteMergeOnSubscribe(DeleteMergeConfirmCallback confirmCallback2) {
        confirmCallback = confirmCallback2;
    }
}
