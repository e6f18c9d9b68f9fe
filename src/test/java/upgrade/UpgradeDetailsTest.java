/*
 * Tests on one package, BENZ, offered in two versions: V10.10 explained as "First release" and
 * V10.20 as "New models", each with its Diagnose.ini under its own VEHICLES/BENZ/<version> path.
 * openWithTwoVersions stages both and opens the centre until the Benz row shows. The tests then
 * open the details by tapping the row's explanation, or pick the older version from the version
 * drop-down.
 */
package upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.upgrade.UpgradeActivity;

import launcher.AppHost;

import org.junit.After;
import org.junit.Test;

import java.util.Arrays;
import java.util.List;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A package's details and history, and picking another of its versions. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi")
public class UpgradeDetailsTest {
    @After
    public void endBackgroundWork() throws Exception {
        AppHost.settle();
    }

    @Test
    public void detailsShowTheVersionHistoryAndBackClosesThem() throws Exception {
        View root = openWithTwoVersions();
        View row = UpgradeCentre.row(UpgradeCentre.findText(root, "Benz"));
        // The row shows the newest version's explanation, "New models"; tapping it opens the
        // details with the whole history.
        UpgradeCentre.click(UpgradeCentre.findText(row, "New models"));
        UpgradeCentre.waitFor("the history", () -> UpgradeCentre.findText(root, "First release") != null);
        List<String> texts = AppHost.texts(root);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("V10.20", "New models", "V10.10", "First release")));

        // Only a back down event is sent; the details area more_area must then be GONE.
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, root.findViewById(R.id.more_area).getVisibility());
    }

    @Test
    public void pickAnotherVersion() throws Exception {
        View root = openWithTwoVersions();
        View row = UpgradeCentre.row(UpgradeCentre.findText(root, "Benz"));
        UpgradeCentre.click(row.findViewById(R.id.tv_upgradeversion_item));
        // versions() is called again on each check because the popup opens later; the list is
        // ready when it shows both versions.
        UpgradeCentre.waitFor("the version list", () -> versions() != null && versions().getCount() == 2);
        ListView versions = versions();
        // The order of the two versions is not assumed: older is 0 when V10.10 comes first,
        // otherwise 1.
        int older = versions.getItemAtPosition(0).toString().equals("V10.10") ? 0 : 1;
        versions.performItemClick(null, older, older);
        UpgradeCentre.waitFor("the picked version", () -> UpgradeCentre.findText(root, "V10.10") != null);
        // With V10.20 no longer shown, the row shows only the picked version.
        assertEquals(null, UpgradeCentre.findText(root, "V10.20"));
    }

    /** The list of the version drop-down, while it shows. */
    private static ListView versions() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // null while no popup exists or the latest one is hidden, so callers can wait for it to
        // show.
        return popup == null || !popup.isShowing() ? null : (ListView) popup.getContentView();
    }

    private static View openWithTwoVersions() throws Exception {
        UpgradeCentre.prepare();
        UpgradeCentre.addPackage("BENZ_V10.10", "{\"softId\":\"1001\",\"softPackageId\":\"BENZ\",\"softName\":\"Benz\","
                + "\"version\":\"V10.10\",\"type\":3,\"explain\":\"First release\"}", "VEHICLES/BENZ/V10.10/Diagnose.ini", "x");
        UpgradeCentre.addPackage("BENZ_V10.20", "{\"softId\":\"1001\",\"softPackageId\":\"BENZ\",\"softName\":\"Benz\","
                + "\"version\":\"V10.20\",\"type\":3,\"explain\":\"New models\"}", "VEHICLES/BENZ/V10.20/Diagnose.ini", "x");
        UpgradeActivity activity = UpgradeCentre.open();
        View root = activity.getWindow().getDecorView();
        UpgradeCentre.waitFor("the list", () -> UpgradeCentre.findText(root, "Benz") != null);
        return root;
    }
}
