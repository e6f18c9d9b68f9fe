/*
 * Receives the remote status of a learn (or playback) session for the heavy-duty vehicle screen:
 * the software packages the session offers. The vehicle icons are then loaded and trimmed to
 * those packages (CarIconLoader.loadFilteredIcons), and the fragment's icon callback rebuilds the
 * pages. Without an answer the service failure is shown.
 */
package lib.core.pro.app.diagnose;

import android.widget.Toast;

import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.diagnose.CarIconFragmentForHDPRO;

import app.caricon.CarIconLoader;
import app.core.main.model.remote.RemoteStatusHelper;
import app.core.pro.widget.dialog.LoadingDialog2;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class PageCarListObserver implements Observer<RemoteStatusHelper> {
    protected final CarIconFragmentForHDPRO fragment;

    public PageCarListObserver(CarIconFragmentForHDPRO fragment) {
        this.fragment = fragment;
    }

    /** Marks the status before the icons are loaded; the learn pages keep it as it is. */
    protected void prepare(RemoteStatusHelper status) {
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(RemoteStatusHelper status) {
        dismissLoading();
        if (fragment.getActivity() == null) {
            return;
        }
        if (status == null) {
            Toast.makeText(fragment.getActivity(), R.string.connect_service_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        prepare(status);
        CarIconLoader.getInstance(fragment.getActivity())
                .loadFilteredIcons(fragment.carSerialNo, fragment.iconLoadCallback, status);
    }

    @Override
    public void onError(Throwable e) {
        dismissLoading();
        if (fragment.getActivity() != null) {
            Toast.makeText(fragment.getActivity(), R.string.connect_service_failed, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onComplete() {
    }

    private void dismissLoading() {
        if (fragment.mContext == null) {
            return;
        }
        LoadingDialog2.dismiss(fragment.mContext);
        if (fragment.loadingDialog != null) {
            fragment.loadingDialog.dismiss();
        }
    }
}
