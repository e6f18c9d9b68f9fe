/*
 * Listener of the message centre's status: a result of a message request or a change of the
 * unread count (code, values). Screens override the name they use; onRequestResult hands on to
 * onUnreadChanged, so either name hears it. onRequestFinished follows the end of a request.
 */
package core.platform.im.listener;

public interface StatusListener {

    default void onUnreadChanged(int what, int... values) {
    }

    default void onRequestResult(int what, int... values) {
        onUnreadChanged(what, values);
    }

    default void onRequestFinished() {
    }
}
