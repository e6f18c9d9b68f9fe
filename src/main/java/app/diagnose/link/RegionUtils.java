/*
 * Sales areas of vehicle software: the heavy-duty area is the special one that some car-only
 * services (such as motorcycle data activation) do not serve.
 */
package app.diagnose.link;

public class RegionUtils {
    public static final String AREA_HEAVYDUTY = "HEAVYDUTY";

    /** True for the heavy-duty area (compared case-insensitively); false for null. */
    public static boolean isSpecialRegion(String areaId) {
        return AREA_HEAVYDUTY.equalsIgnoreCase(areaId);
    }
}
