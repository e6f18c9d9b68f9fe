/*
 * Tests on the upgrade centre's list with two packages, Benz and Audi, neither installed. The
 * method run before each test stages them, opens the centre and waits until both rows show,
 * leaving activity and root for the tests. One test filters the list through the search box. The
 * other toggles the select-all button, whose label swaps between common_unselect and
 * common_select; checked reads each row's check box.
 */
package upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.upgrade.UpgradeActivity;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import launcher.AppHost;

/** The list of the upgrade centre: search, select and unselect all. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi")
public class UpgradeListTest {
    @After
    public void endBackgroundWork() throws Exception {
        AppHost.settle();
    }

    /**
     * Set anew before each test by openWithTwoPackages.
     */
    private UpgradeActivity activity;
    private View root;

    @Before
    public void openWithTwoPackages() throws Exception {
        UpgradeCentre.prepare();
        UpgradeCentre.addPackage("BENZ_V10.20", "{\"softId\":\"1001\",\"softPackageId\":\"BENZ\","
                + "\"softName\":\"Benz\",\"version\":\"V10.20\",\"type\":3}", "Diagnose.ini", "x");
        UpgradeCentre.addPackage("AUDI_V3.00", "{\"softId\":\"1002\",\"softPackageId\":\"AUDI\","
                + "\"softName\":\"Audi\",\"version\":\"V3.00\",\"type\":3}", "Diagnose.ini", "x");
        activity = UpgradeCentre.open();
        root = activity.getWindow().getDecorView();
        UpgradeCentre.waitFor("the list", () -> UpgradeCentre.findText(root, "Benz") != null
                && UpgradeCentre.findText(root, "Audi") != null);
    }

    @Test
    public void searchKeepsTheMatchingPackages() throws Exception {
        EditText search = root.findViewById(R.id.edit_search_cars);
        // setText changes the text without keys, unlike the typed search in UpgradeCentreTest.
        search.setText("aud");
        UpgradeCentre.waitFor("the filtered list", () -> UpgradeCentre.findText(root, "Benz") == null);
        assertNotNull(UpgradeCentre.findText(root, "Audi"));
        // An empty search text must bring back the whole list.
        search.setText("");
        UpgradeCentre.waitFor("the whole list", () -> UpgradeCentre.findText(root, "Benz") != null);
    }

    @Test
    public void selectAndUnselectAll() throws Exception {
        // Both packages are upgradable, so both rows start checked.
        assertTrue("upgradable packages start selected", checked("Benz") && checked("Audi"));
        // While all are checked the button reads common_unselect; tapping it unchecks every row
        // and turns its label into common_select.
        UpgradeCentre.click(UpgradeCentre.findText(root, activity.getString(R.string.common_unselect)));
        assertFalse(checked("Benz") || checked("Audi"));
        assertNotNull(UpgradeCentre.findText(root, activity.getString(R.string.common_select)));
        UpgradeCentre.click(UpgradeCentre.findText(root, activity.getString(R.string.common_select)));
        assertTrue(checked("Benz") && checked("Audi"));
    }

    /**
     * Finds the row through the shown package name and reads its cbox_item check box.
     */
    private boolean checked(String name) {
        View row = UpgradeCentre.row(UpgradeCentre.findText(root, name));
        return ((CheckBox) row.findViewById(R.id.cbox_item)).isChecked();
    }
}
