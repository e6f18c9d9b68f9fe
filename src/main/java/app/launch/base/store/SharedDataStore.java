/*
 * Process-wide map for handing objects from one screen to the next (the upgrade screen puts the
 * chosen "downloadList" here and the download screen reads it).
 */
package app.launch.base.store;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SharedDataStore {
    private static final SharedDataStore INSTANCE = new SharedDataStore();

    public final Map<String, Object> dataMap = new ConcurrentHashMap<String, Object>();

    public static SharedDataStore getInstance() {
        return INSTANCE;
    }
}
