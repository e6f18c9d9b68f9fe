/*
 * Classifies a program for the badges on its grid tile: heavy truck (by the icon's car type),
 * new energy and diesel (by the package id).
 */
package app.diagnose;

import java.util.Locale;

import lib.core.diag.module.caricon.NewEnergyCarList;

public class CarTypeUtils {
    private CarTypeUtils() {
    }

    /** True for the heavy-duty car types ("HEAVYDUTY", "HD", or a type naming a truck). */
    public static boolean isHeavyTruck(String carType) {
        if (carType == null) {
            return false;
        }
        String type = carType.trim().toUpperCase();
        return type.equals("HEAVYDUTY") || type.equals("HD") || type.contains("TRUCK");
    }

    /** True for new-energy programs: ids starting with "EV_" or listed in NewEnergyCarList. */
    public static boolean isNewEnergy(String softPackageId) {
        return NewEnergyCarList.isNewEnergy(softPackageId);
    }

    /** True for diesel programs, whose package ids name DIESEL. */
    public static boolean isDiesel(String softPackageId) {
        return softPackageId != null && softPackageId.toUpperCase(Locale.ROOT).contains("DIESEL");
    }
}
