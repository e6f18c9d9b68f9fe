/*
 * Runs when the not-supported dialog is confirmed and reports false to the callback held by the
 * original UploadCallback.
 */
package app.diagnose.flow;

import app.core.main.module.diagnose.callback.CommonCallback;

public class FailureCallback implements CommonCallback {
    public final DataCallback dataCallback;

    public FailureCallback(DataCallback dataCallback) {
        this.dataCallback = dataCallback;
    }

    @Override
    public void onFailed(int errorId) {
        this.dataCallback.upload.callback.onResult(false);
    }
}
