/*
 * Answer of the record query of the vehicle screen in learning mode (simulation or learning
 * records): the software that has records becomes the fragment's list filter, marked as simulated,
 * and the icons load through it. A failed query shows a toast and still loads the icons with the
 * filter the fragment had.
 */
package app.core.main.ui.diagnose;

import android.widget.Toast;

import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.diagnose.CarIconFragmentForAll;

import app.caricon.CarIconLoader;
import app.core.main.model.remote.RemoteStatusHelper;
import app.core.pro.widget.dialog.LoadingDialog2;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class CarIconCallback implements Observer<RemoteStatusHelper> {
    private final CarIconFragmentForAll fragment;

    public CarIconCallback(CarIconFragmentForAll fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(RemoteStatusHelper data) {
        fragment.loadingDialog.dismiss();
        LoadingDialog2.dismiss(fragment.mContext);
        if (fragment.getActivity() == null) {
            return;
        }
        if (data != null) {
            fragment.carTypeCallback = data;
            fragment.carTypeCallback.setSimulate(true);
            CarIconLoader.getInstance(fragment.getActivity())
                    .loadFilteredIcons(fragment.carSerialNo, fragment.iconLoadCallback, fragment.carTypeCallback);
        } else {
            Toast.makeText(fragment.getActivity(), R.string.connect_service_failed, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onError(Throwable e) {
        fragment.loadingDialog.dismiss();
        LoadingDialog2.dismiss(fragment.mContext);
        if (fragment.getActivity() != null) {
            CarIconLoader.getInstance(fragment.getActivity())
                    .loadFilteredIcons(fragment.carSerialNo, fragment.iconLoadCallback, fragment.carTypeCallback);
            Toast.makeText(fragment.getActivity(), R.string.connect_service_failed, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onComplete() {
    }
}
