/*
 * Splits the ASIA car-icon list of the home screen by the make's home country, for the JAPAN and
 * KOREA keys and for the American makes a dual-flow build shows under USA. An entry's make is its
 * package id (such as "HONDA"), compared case-insensitively by its leading word.
 */
package app.core.main.model.filter;

import app.adas.diag.model.CarIcon;
import app.core.main.utils.repository.DiagnoseDatabase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class SignUtils {
    private static final Set<String> JAPAN_MAKES = new HashSet<>(Arrays.asList(
            "TOYOTA", "LEXUS", "HONDA", "ACURA", "NISSAN", "INFINITI", "MAZDA", "MITSUBISHI",
            "SUBARU", "SUZUKI", "DAIHATSU", "ISUZU", "HINO"));
    private static final Set<String> KOREA_MAKES = new HashSet<>(Arrays.asList(
            "HYUNDAI", "KIA", "DAEWOO", "SSANGYONG", "GENESIS", "SAMSUNG"));
    private static final Set<String> USA_MAKES = new HashSet<>(Arrays.asList(
            "FORD", "GM", "CHRYSLER", "CHEVROLET", "BUICK", "CADILLAC", "JEEP", "DODGE",
            "LINCOLN", "TESLA"));

    /** The Korean-make entries of list (the KOREA key). */
    public static List<CarIcon> filterByDb(List<CarIcon> list) {
        List<CarIcon> result = new ArrayList<>();
        if (list != null) {
            for (CarIcon icon : list) {
                if (KOREA_MAKES.contains(make(icon))) {
                    result.add(icon);
                }
            }
        }
        return result;
    }

    /**
     * The Japanese-make entries of the ASIA list (the JAPAN key); makes the CHINA list also holds
     * stay out, since the dual-flow ASIA list shows them with the CHINA entries.
     */
    public static List<CarIcon> filterJapan(List<CarIcon> asiaList, List<CarIcon> chinaList, DiagnoseDatabase database) {
        Set<String> chinaIds = new HashSet<>();
        if (chinaList != null) {
            for (CarIcon icon : chinaList) {
                chinaIds.add(icon.getSoftPackageId().toUpperCase(Locale.ENGLISH));
            }
        }
        List<CarIcon> result = new ArrayList<>();
        if (asiaList != null) {
            for (CarIcon icon : asiaList) {
                if (JAPAN_MAKES.contains(make(icon))
                        && !chinaIds.contains(icon.getSoftPackageId().toUpperCase(Locale.ENGLISH))) {
                    result.add(icon);
                }
            }
        }
        return result;
    }

    /**
     * The American-make entries of list, which leave the ASIA list; entries whose package id the
     * USA area of the same serial already holds in the database are left out, so USA never shows
     * one twice.
     */
    public static List<CarIcon> filterRemoved(List<CarIcon> list, DiagnoseDatabase database) {
        List<CarIcon> result = new ArrayList<>();
        if (list == null) {
            return result;
        }
        for (CarIcon icon : list) {
            if (!USA_MAKES.contains(make(icon))) {
                continue;
            }
            boolean inUsa = false;
            for (CarIcon usaIcon : database.queryIconsIn("USA", icon.getSerialNo(), true)) {
                if (usaIcon.getSoftPackageId().equalsIgnoreCase(icon.getSoftPackageId())) {
                    inUsa = true;
                    break;
                }
            }
            if (!inUsa) {
                result.add(icon);
            }
        }
        return result;
    }

    /** The make of an entry: the leading word of its package id, upper case. */
    private static String make(CarIcon icon) {
        String id = icon.getSoftPackageId() == null ? "" : icon.getSoftPackageId().toUpperCase(Locale.ENGLISH);
        int end = 0;
        while (end < id.length() && Character.isLetter(id.charAt(end))) {
            end++;
        }
        return id.substring(0, end);
    }
}
