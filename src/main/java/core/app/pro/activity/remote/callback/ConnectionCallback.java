/*
 * A host activity that passes its activity results to one registered handler. setResultHandler
 * registers it (null clears it); setActivityResultHandler, setListener and register are the same
 * call under the names the fragments use.
 */
package core.app.pro.activity.remote.callback;

public interface ConnectionCallback {
    void setResultHandler(ActivityResultHandler handler);

    default void setActivityResultHandler(ActivityResultHandler handler) {
        setResultHandler(handler);
    }

    default void setListener(ActivityResultHandler handler) {
        setResultHandler(handler);
    }

    default void register(ActivityResultHandler handler) {
        setResultHandler(handler);
    }
}
