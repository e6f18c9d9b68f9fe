/*
 * Orders SoftInfo items by their version strings in descending, case-insensitive text order. The
 * fragment passed to the constructor is ignored.
 */
package app.upgrade;

import com.renvenix.x431pro.activity.upgrade.UpgradeFragmentForPro;

import app.velrevo.model.SoftInfo;

import java.util.Comparator;

public class SoftwareVersionComparator implements Comparator {
    public SoftwareVersionComparator(UpgradeFragmentForPro upgradeFragmentForPro) {
    }

    // Sorts by version number, newest first
    @Override
    public int compare(Object o1, Object o2) {
        SoftInfo first = (SoftInfo) o1;
        // Comparing o2 against o1 reverses the order. For example, "V10.20" sorts before "V10.15".
        // Items that are not SoftInfo cause a ClassCastException.
        return ((SoftInfo) o2).getVersionNo().compareToIgnoreCase(first.getVersionNo());
    }
}
