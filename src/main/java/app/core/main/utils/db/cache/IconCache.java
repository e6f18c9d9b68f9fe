/*
 * Icon lists kept in memory per serial number, so a list built once (e.g. the battery-test
 * entries) is served again without a database query.
 */
package app.core.main.utils.db.cache;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.adas.diag.model.CarIcon;

public class IconCache {
    private static IconCache instance;

    private final Map<String, List<CarIcon>> icons = new HashMap<>();

    public static synchronized IconCache getInstance(Context context) {
        if (instance == null) {
            instance = new IconCache();
        }
        return instance;
    }

    /** A copy of the cached list of serialNo; empty when none. */
    public synchronized List<CarIcon> getIcons(String serialNo) {
        List<CarIcon> list = icons.get(serialNo == null ? "" : serialNo);
        return list == null ? new ArrayList<CarIcon>() : new ArrayList<>(list);
    }

    public synchronized void putIcons(String serialNo, List<CarIcon> list) {
        icons.put(serialNo == null ? "" : serialNo, new ArrayList<>(list));
    }
}
