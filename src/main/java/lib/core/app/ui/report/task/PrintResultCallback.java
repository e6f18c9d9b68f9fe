/*
 * End of saving a screen's report as PDF: a toast says whether the file was written.
 */
package lib.core.app.ui.report.task;

import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.diagnose.fragment.BaseDiagnoseFragment;

import app.core.common.util.ToastUtils;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class PrintResultCallback implements Observer<Boolean> {
    public final BaseDiagnoseFragment fragment;

    public PrintResultCallback(BaseDiagnoseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(Boolean written) {
        if (fragment.isAdded()) {
            ToastUtils.showShort(fragment.mContext, Boolean.TRUE.equals(written)
                    ? R.string.diagnose_report_saved_success : R.string.diagnose_report_create_pdf_file_err);
        }
    }

    @Override
    public void onError(Throwable e) {
        if (fragment.isAdded()) {
            ToastUtils.showShort(fragment.mContext, R.string.diagnose_report_create_pdf_file_err);
        }
    }

    @Override
    public void onComplete() {
    }
}
