/*
 * Listens to the state of a web remote session: 4113 a vehicle was chosen for the session
 * (RemoteSessionManager.sessionInfo holds it), 4114 and 4115 the session ended or timed out.
 * onMessage, onResponse, onEvent, onAction and sendMessage are the same notice under the names the
 * vehicle screens use.
 */
package core.platform.im.listener;

public interface ResponseListener {
    void onRemoteStatusChanged(int status);

    default void onMessage(int status) {
        onRemoteStatusChanged(status);
    }

    default void onResponse(int status) {
        onRemoteStatusChanged(status);
    }

    default void onEvent(int status) {
        onRemoteStatusChanged(status);
    }

    default void onAction(int status) {
        onRemoteStatusChanged(status);
    }

    default void sendMessage(int status) {
        onRemoteStatusChanged(status);
    }
}
