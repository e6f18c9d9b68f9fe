/*
 * Hands messages to every registered listener on the main thread (e.g. "sub_sn" with the queried
 * sub-serial of the VW key adapter).
 */
package events.bus;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Delivers each posted message to every listener of one shared instance on the main thread;
 * register and unregister change the list under the instance lock, and post copies the list before
 * it queues delivery.
 */
public class MessageBus {
    public interface Listener {
        void onMessage(EventMessage message);
    }

    private static final MessageBus INSTANCE = new MessageBus();

    private final List<Listener> listeners = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static MessageBus getInstance() {
        return INSTANCE;
    }

    public synchronized void register(Listener listener) {
        // A listener already in the list (by equals) is not added again, so it hears each message
        // once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void unregister(Listener listener) {
        listeners.remove(listener);
    }

    public void post(final EventMessage message) {
        final List<Listener> targets;
        synchronized (this) {
            // This copy fixes the recipients: a listener registered or unregistered after post
            // returns does not change who receives this message.
            targets = new ArrayList<>(listeners);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (Listener listener : targets) {
                    listener.onMessage(message);
                }
            }
        });
    }
}
