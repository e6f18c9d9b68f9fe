/*
 * Request listener that ignores every outcome; the constructor discards its registry argument, so
 * an instance holds no state.
 */
package tpms.binding;

import app.core.ui.common.request.listener.RequestListener;

// 空实现回调
public class NoOpCallback implements RequestListener {

    public NoOpCallback(ProductRegistry presenter) {
    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onError(int code, String message) {

    }

    @Override
    public void onSuccess(Object data) {

    }
}
