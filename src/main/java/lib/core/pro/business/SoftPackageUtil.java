/*
 * Programs that the edit and select modes of the vehicle grids leave alone: the demo program,
 * the ECU aid and the add / remove tiles of the commonly-used page can never be selected, moved
 * or deleted there.
 */
package lib.core.pro.business;

public class SoftPackageUtil {
    private SoftPackageUtil() {
    }

    /** True for DEMO (any case), ECUAID (any case) and the commonly-used add / remove tiles. */
    public static boolean isSpecialPackage(String softPackageId) {
        if (softPackageId == null) {
            return false;
        }
        return "DEMO".equalsIgnoreCase(softPackageId) || "ECUAID".equalsIgnoreCase(softPackageId)
                || "Commonly_used_add".equals(softPackageId) || "Commonly_used_remove".equals(softPackageId);
    }

    /** Same as isSpecialPackage. */
    public static boolean isFixedSoft(String softId) {
        return isSpecialPackage(softId);
    }

    /** Same as isSpecialPackage. */
    public static boolean isExcluded(String softPackageId) {
        return isSpecialPackage(softPackageId);
    }
}
