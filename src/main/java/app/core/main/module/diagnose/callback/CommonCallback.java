/*
 * Reports one int outcome (a result, status or failure code). Implementers override the name they
 * use; a caller should call onResult, which passes the code on to onStatus and then onFailed, so
 * it reaches whichever of the three the implementer overrides.
 */
package app.core.main.module.diagnose.callback;

public interface CommonCallback {
    default void onResult(int code) {
        onStatus(code);
    }

    default void onStatus(int code) {
        onFailed(code);
    }

    default void onFailed(int code) {
    }
}
