/*
 * Screens that want to hear about apps being installed or removed; a screen leaving removes
 * itself with unregister.
 */
package shared.core.main.logic.installed;

import java.util.ArrayList;
import java.util.List;

public final class InstalledAppInfoUtils {
    private static InstalledAppInfoUtils instance;
    private final List<Object> listeners = new ArrayList<Object>();

    private InstalledAppInfoUtils() {
    }

    public static synchronized InstalledAppInfoUtils getInstance() {
        if (instance == null) {
            instance = new InstalledAppInfoUtils();
        }
        return instance;
    }

    public synchronized void unregister(Object listener) {
        listeners.remove(listener);
    }
}
