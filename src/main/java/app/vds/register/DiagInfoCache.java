package app.vds.register;

import java.util.HashMap;
import java.util.Map;

/** The device data built for authorization, kept per serial number while the app runs. */
public final class DiagInfoCache {

    private static final DiagInfoCache INSTANCE = new DiagInfoCache();

    public final Map<String, DiagInfo> cache = java.util.Collections.synchronizedMap(new HashMap<String, DiagInfo>());

    private DiagInfoCache() {
    }

    public static DiagInfoCache getInstance() {
        return INSTANCE;
    }
}
