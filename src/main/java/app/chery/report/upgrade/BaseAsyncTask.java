package app.chery.report.upgrade;

import android.content.Context;

import app.core.base.net.http.RequestException;
import home.presenter.base.AsyncTaskBase;

/**
 * Base of the numbered flash-server requests that report to a ResultListener: results with a
 * result code, plain codes, and errors. A task id without work returns null.
 */
public abstract class BaseAsyncTask extends AsyncTaskBase {

    /** Receives the outcome of the requests. */
    public interface ResultListener {
        /** A response object; code tells which request gave it. */
        void onResult(Object result, int code);

        /** A request whose answer is a number. */
        void onResultCode(int code, int value);

        /** A request failed: errorCode -400 no network, -200 request error, -999 other. */
        void onError(int taskId, int errorCode);
    }

    public ResultListener listener;

    public BaseAsyncTask(Context context) {
        super(context);
    }

    @Override
    public Object doInBackground(int taskId) throws RequestException {
        return null;
    }

    @Override
    public void onSuccess(int taskId, Object result) {
    }

    @Override
    public void onFailure(int taskId, int errorCode, Object error) {
        if (listener != null) {
            listener.onError(taskId, errorCode);
        }
    }
}
