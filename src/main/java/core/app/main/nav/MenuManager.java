/*
 * Which row of the side menu (personal centre) is selected: select(item) tells every listener;
 * item 0 means none. lastItem keeps the last row selected, so a landscape screen can highlight
 * it again after a rotation. Listeners are kept by a key, one per key.
 */
package core.app.main.nav;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MenuManager {
    public static final int NONE = 0;

    /** Told of each selection. */
    public interface ItemListener {
        void onItemSelected(int item);
    }

    /** The last row selected (never NONE once a row was selected). */
    public int lastItem = NONE;
    private final Map<String, ItemListener> listeners = new LinkedHashMap<String, ItemListener>();

    public synchronized void addListener(ItemListener listener, String key) {
        if (listener != null && key != null) {
            listeners.put(key, listener);
        }
    }

    public synchronized void removeListener(String key) {
        listeners.remove(key);
    }

    public void select(int item) {
        List<ItemListener> current;
        synchronized (this) {
            if (item != NONE) {
                lastItem = item;
            }
            current = new ArrayList<ItemListener>(listeners.values());
        }
        for (ItemListener listener : current) {
            listener.onItemSelected(item);
        }
    }
}
