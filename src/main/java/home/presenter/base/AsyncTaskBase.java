/*
 * Base of the presenters and tasks that run numbered requests: request(code) (also runTask) runs
 * doInBackground(code) through RequestManager off the main thread, after a network check, and the
 * outcome comes back on the main thread. A failure goes to onFailure, which by default reports it
 * to onSuccess with a null result, so a subclass that only writes onSuccess still hears of it.
 */
package home.presenter.base;

import android.content.Context;

import shared.core.common.net.request.CommonCallback;
import shared.core.common.net.request.RequestManager;

public abstract class AsyncTaskBase implements CommonCallback {
    public final Context context;

    public AsyncTaskBase(Context context) {
        this.context = context;
    }

    public void request(int code) {
        RequestManager.getInstance(context).request(code, true, this);
    }

    public void runTask(int code) {
        request(code);
    }

    public void cancel(int code) {
        RequestManager.getInstance(context).cancel(code);
    }

    @Override
    public void onSuccess(int code, Object result) {
    }

    @Override
    public void onFailure(int code, int errorCode, Object error) {
        onSuccess(code, null);
    }
}
