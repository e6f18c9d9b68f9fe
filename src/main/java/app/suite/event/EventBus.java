/*
 * Named events of the FCA gateway service (e.g. "remote_fca_message") for the one listener set
 * by the screen that shows them; delivered on the main thread.
 */
package app.suite.event;

import android.os.Handler;
import android.os.Looper;

public class EventBus {
    public interface EventListener {
        void onEvent(String event, Object object);
    }

    private static final EventBus INSTANCE = new EventBus();

    /** The listener told of every event; null for none. */
    public volatile EventListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static EventBus getInstance() {
        return INSTANCE;
    }

    public void post(final String event, final Object object) {
        final EventListener target = listener;
        if (target == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                target.onEvent(event, object);
            }
        });
    }
}
