/*
 * Outcome of a diagnosis-side request (query, upload, binding): onSuccess with the result data or
 * onFailed with an error code. Implementers may override the other names instead; a caller should
 * call onSuccess or onFailed, which pass on to onUploadSucceeded, and to onFailure and then
 * onUploadFailed, so the outcome reaches whichever name the implementer overrides.
 */
package app.core.main.logic.request;

import android.os.Bundle;

public interface DiagCallbackListener {
    default void onSuccess(Bundle data) {
        onUploadSucceeded(data);
    }

    default void onUploadSucceeded(Bundle data) {
    }

    default void onFailed(int errorCode) {
        onFailure(errorCode);
    }

    default void onFailure(int errorCode) {
        onUploadFailed(errorCode);
    }

    default void onUploadFailed(int errorCode) {
    }
}
