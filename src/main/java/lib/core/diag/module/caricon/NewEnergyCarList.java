/*
 * Package ids of new-energy programs whose ids do not start with "EV_". The grids append the
 * new-energy label to the names of the programs listed here.
 */
package lib.core.diag.module.caricon;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class NewEnergyCarList {
    /** Package id to program name. */
    public static final Map<String, String> carMap = new ConcurrentHashMap<>();
    /** The same map, under the names other grids read it by. */
    public static final Map<String, String> softIdMap = carMap;
    public static final Map<String, String> map = carMap;
    public static final Map<String, String> newEnergyMap = carMap;
    public static final Map<String, String> entries = carMap;
    public static final Map<String, String> aliasMap = carMap;

    private NewEnergyCarList() {
    }

    /** True when the package id names a new-energy program. */
    public static boolean isNewEnergy(String softPackageId) {
        return softPackageId != null && (softPackageId.startsWith("EV_") || carMap.containsKey(softPackageId));
    }
}
