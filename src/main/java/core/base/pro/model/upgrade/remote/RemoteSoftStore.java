/*
 * The latest software lists the server gave, kept in memory per device serial number so the
 * upgrade screen can show them again without asking.
 */
package core.base.pro.model.upgrade.remote;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.velrevo.model.SoftInfo;

public class RemoteSoftStore {
    private final Map<String, List<SoftInfo>> lists = new HashMap<String, List<SoftInfo>>();

    public synchronized void put(String serialNo, List<SoftInfo> softList) {
        lists.put(serialNo, new ArrayList<SoftInfo>(softList));
    }

    /** A copy of the stored list, empty when none is stored. */
    public synchronized List<SoftInfo> get(String serialNo) {
        List<SoftInfo> list = lists.get(serialNo);
        return list == null ? new ArrayList<SoftInfo>() : new ArrayList<SoftInfo>(list);
    }
}
