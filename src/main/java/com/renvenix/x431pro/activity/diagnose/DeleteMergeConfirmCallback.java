/*
 * Confirmation dialog for deleting a merged parent program together with its merged children.
 * Confirming shows a deleting dialog, runs the removal in DeleteMergeOnSubscribe, and lets
 * DeleteMergeResultObserver refresh the grid. Cancelling does nothing.
 */
package com.renvenix.x431pro.activity.diagnose;

import com.renvenix.x431.diag.R;

import app.adas.diag.model.CarIcon;
import app.core.pro.widget.dialog.LoadingDialog2;
import app.core.pro.widget.dialog.ActionDialog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class DeleteMergeConfirmCallback extends ActionDialog {
    public final CarItemClickListener itemListener;
    /**
     * The children's package ids from AppUtils.getMergedChildIds; DeleteMergeOnSubscribe reads
     * them as List<String>.
     */
    public final List mergeList;
    public final CarIcon item;

    public DeleteMergeConfirmCallback(CarItemClickListener listener, List mergeList, CarIcon icon) {
        super();
        itemListener = listener;
        this.mergeList = mergeList;
        item = icon;
    }

    @Override
    public void onConfirm() {
        LoadingDialog2.show(itemListener.fragment.mContext, itemListener.fragment.getResources().getString(R.string.delete_now), false);
        // The chain passes Schedulers.io() and the main-thread scheduler, and the observer gets one
        // value after all entries are deleted.
        Observable.create(new DeleteMergeOnSubscribe(this)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new DeleteMergeResultObserver(this));
    }

    @Override
    public void onCancel() {
    }
}
