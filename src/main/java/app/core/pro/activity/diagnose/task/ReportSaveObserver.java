/*
 * End of saving a report screen's PDF: broadcasts com.renvenix.report.action_result with
 * reprot_type "pdf" and save_result, which the screen's receiver turns into its buttons, toast
 * and database row.
 */
package app.core.pro.activity.diagnose.task;

import android.content.Context;
import android.content.Intent;

import com.renvenix.x431pro.activity.BaseFragment;
import com.renvenix.x431pro.activity.pdf.ReportIntentService;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Turns each event of the save stream into one result broadcast. onNext sends the written flag and
 * onError sends false, while subscribe and completion send nothing.
 */
public class ReportSaveObserver implements Observer<Boolean> {
    public final BaseFragment fragment;

    public ReportSaveObserver(BaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(Boolean written) {
        // Boolean.TRUE.equals turns a null item into false rather than throwing.
        sendResult(Boolean.TRUE.equals(written));
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        // After printing the stack trace, an error is reported as a failed save, so the screen's
        // receiver hears about failures too.
        sendResult(false);
    }

    @Override
    public void onComplete() {
    }

    private void sendResult(boolean written) {
        Context context = fragment.mContext;
        // If the fragment holds no context, no broadcast is sent.
        if (context == null) {
            return;
        }
        Intent intent = new Intent(ReportIntentService.ACTION_RESULT);
        // setPackage limits delivery of the broadcast to receivers in this app's own package.
        intent.setPackage(context.getPackageName());
        intent.putExtra("reprot_type", "pdf");
        intent.putExtra("save_result", written);
        context.sendBroadcast(intent);
    }
}
