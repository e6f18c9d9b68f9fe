/*
 * Outcome of a request: success with its data, or an error code and text; onComplete after either.
 */
package app.core.ui.common.request.listener;

public interface RequestListener {
    void onSuccess(Object data);

    void onError(int code, String message);

    void onComplete();
}
