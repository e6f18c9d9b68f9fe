/*
 * Confirmation dialog for deleting a parent package together with its merged children. On confirm
 * it shows a "delete now" progress dialog and subscribes a MergeDeleteResultObserver to an
 * Observable built from MergeDeleteOnSubscribe, which does the deletion; cancel does nothing.
 */
package com.renvenix.x431pro.activity.diagnose;

import com.renvenix.x431.diag.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import app.adas.diag.model.CarIcon;
import app.core.pro.widget.dialog.ActionDialog;
import app.core.pro.widget.dialog.LoadingDialog2;

import java.util.List;

public class MergeDeleteDialog extends ActionDialog {
    public final CarIconItemClickListener listener;
    /**
     * Declared as a raw List but filled with child soft ids as Strings; MergeDeleteOnSubscribe
     * casts it back to List<String>.
     */
    public final List childSoftIds;
    public final CarIcon carIcon;

    @Override
    public void onConfirm() {
        LoadingDialog2.showProgress(CarIconFragmentForBms.getRootContext(this.listener.owner), this.listener.owner.getResources().getString(R.string.delete_now), false);
        Observable.create(new MergeDeleteOnSubscribe(this)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new MergeDeleteResultObserver(this));
    }

    public MergeDeleteDialog(CarIconItemClickListener listener, List<String> childSoftIds, CarIcon carIcon) {
        this.listener = listener;
        this.childSoftIds = childSoftIds;
        this.carIcon = carIcon;
    }

    @Override
    public void onCancel() {
    }
}
