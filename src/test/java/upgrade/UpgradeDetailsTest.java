package upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.upgrade.UpgradeActivity;

import launcher.AppHost;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A package's details and history, and picking another of its versions. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi")
public class UpgradeDetailsTest {
    @Test
    public void detailsShowTheVersionHistory() throws Exception {
        View root = openWithTwoVersions();
        View row = UpgradeCentre.row(UpgradeCentre.findText(root, "Benz"));
        UpgradeCentre.click(UpgradeCentre.findText(row, "New models"));
        UpgradeCentre.waitFor("the history", () -> UpgradeCentre.findText(root, "First release") != null);
        List<String> texts = AppHost.texts(root);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("V10.20", "New models", "V10.10", "First release")));
    }

    @Test
    public void pickAnotherVersion() throws Exception {
        View root = openWithTwoVersions();
        View row = UpgradeCentre.row(UpgradeCentre.findText(root, "Benz"));
        row.findViewById(R.id.tv_upgradeversion_item).performClick();
        UpgradeCentre.waitFor("the version list", () -> popupText("V10.10") != null);
        UpgradeCentre.click(popupText("V10.10"));
        try { UpgradeCentre.waitFor("x", () -> false); } catch (Throwable t) { }
        System.out.println("DBG " + AppHost.texts(root));
    }

    private static TextView popupText(String text) {
        android.widget.PopupWindow popup = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup == null || !popup.isShowing() ? null : UpgradeCentre.findText(popup.getContentView(), text);
    }

    private static View openWithTwoVersions() throws Exception {
        UpgradeCentre.prepare();
        UpgradeCentre.addPackage("BENZ_V10.10", "{\"softId\":\"1000\",\"softPackageId\":\"BENZ\",\"softName\":\"Benz\","
                + "\"version\":\"V10.10\",\"type\":3,\"explain\":\"First release\"}", "VEHICLES/BENZ/V10.10/Diagnose.ini", "x");
        UpgradeCentre.addPackage("BENZ_V10.20", "{\"softId\":\"1001\",\"softPackageId\":\"BENZ\",\"softName\":\"Benz\","
                + "\"version\":\"V10.20\",\"type\":3,\"explain\":\"New models\"}", "VEHICLES/BENZ/V10.20/Diagnose.ini", "x");
        UpgradeActivity activity = UpgradeCentre.open();
        View root = activity.getWindow().getDecorView();
        UpgradeCentre.waitFor("the list", () -> UpgradeCentre.findText(root, "Benz") != null);
        return root;
    }
}
