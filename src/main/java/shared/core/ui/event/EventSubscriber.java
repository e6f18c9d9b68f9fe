/*
 * The app's event bus. Objects subscribe under numeric event ids (register, subscribe and request
 * all do this) and leave with unregister; post (or onEvent) delivers an id and its values to every
 * subscriber of that id that is a DiagnoseViewListener, on the main thread. The ids are the
 * callers' own (146, 2456, 39317-39320, 629137-629144, ...).
 * Every instance, PageService included, is a view on the one process-wide subscriber table.
 */
package shared.core.ui.event;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.platform.main.business.HomeInfoService;
import shared.core.ui.utils.DiagnoseViewListener;

public class EventSubscriber {
    /** Subscribers by event id; weak, so a screen that never unregisters can still be collected. */
    private static final SparseArray<List<WeakReference<Object>>> subscribers = new SparseArray<>();
    private static Handler mainHandler;

    public void register(Object subscriber, int... ids) {
        if (subscriber == null || ids == null) {
            return;
        }
        synchronized (subscribers) {
            for (int id : ids) {
                List<WeakReference<Object>> list = subscribers.get(id);
                if (list == null) {
                    list = new ArrayList<>();
                    subscribers.put(id, list);
                }
                if (indexOf(list, subscriber) < 0) {
                    list.add(new WeakReference<>(subscriber));
                }
            }
        }
    }

    public void subscribe(Object subscriber, int... ids) {
        register(subscriber, ids);
    }

    /** Subscribes and asks the answering side for each id (HomeInfoService); the answer is posted. */
    public void request(Object subscriber, int... ids) {
        register(subscriber, ids);
        if (subscriber instanceof Context && ids != null) {
            for (int id : ids) {
                HomeInfoService.answer((Context) subscriber, id, this);
            }
        }
    }

    /** Removes the subscriber from every id it was registered under. */
    public void unregister(Object subscriber) {
        synchronized (subscribers) {
            for (int i = 0; i < subscribers.size(); i++) {
                List<WeakReference<Object>> list = subscribers.valueAt(i);
                int index = indexOf(list, subscriber);
                if (index >= 0) {
                    list.remove(index);
                }
            }
        }
    }

    /**
     * Delivers id and values to its subscribers. On the main thread delivery happens at once;
     * from any other thread it is posted to the main thread.
     */
    public void post(final int id, final Object... values) {
        final List<DiagnoseViewListener> targets = new ArrayList<>();
        synchronized (subscribers) {
            List<WeakReference<Object>> list = subscribers.get(id);
            if (list == null) {
                return;
            }
            for (Iterator<WeakReference<Object>> it = list.iterator(); it.hasNext(); ) {
                Object subscriber = it.next().get();
                if (subscriber == null) {
                    it.remove();
                } else if (subscriber instanceof DiagnoseViewListener) {
                    targets.add((DiagnoseViewListener) subscriber);
                }
            }
        }
        if (targets.isEmpty()) {
            return;
        }
        final Object[] args = values == null ? new Object[0] : values;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(targets, id, args);
        } else {
            handler().post(new Runnable() {
                @Override
                public void run() {
                    deliver(targets, id, args);
                }
            });
        }
    }

    public void onEvent(int id, Object[] values) {
        post(id, values);
    }

    private void deliver(List<DiagnoseViewListener> targets, int id, Object[] args) {
        for (DiagnoseViewListener target : targets) {
            target.onEvent(this, id, args);
        }
    }

    private static int indexOf(List<WeakReference<Object>> list, Object subscriber) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).get() == subscriber) {
                return i;
            }
        }
        return -1;
    }

    private static synchronized Handler handler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }
}
