package upgrade;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.upgrade.UpgradeActivity;
import com.renvenix.x431pro.activity.upgrade.UpgradeFragmentForPro;

import launcher.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The upgrade centre: opened from the home tile, its lists filled from the server replacement. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi")
public class UpgradeCentreTest {
    @Test
    public void homeTileOpensTheUpgradeCentre() throws Exception {
        UpgradeCentre.prepare();
        MainActivity host = AppHost.startMain();
        View root = host.getWindow().getDecorView();
        View tile = UpgradeCentre.findText(root, host.getString(R.string.home_softupdate_text));
        assertNotNull("the upgrade tile is shown", tile);
        UpgradeCentre.click(tile);
        assertTrue(AppHost.current(host) instanceof UpgradeActivity);
        UpgradeFragmentForPro fragment = UpgradeCentre.fragment((UpgradeActivity) AppHost.current(host));
        assertNotNull("the upgrade centre V2.0 runs", fragment);
    }

    @Test
    public void checkForUpdatesListsTheServersPackages() throws Exception {
        UpgradeCentre.prepare();
        UpgradeCentre.addPackage("BENZ_V10.20", "{\"softId\":\"1001\",\"softPackageId\":\"BENZ\","
                + "\"softName\":\"Benz\",\"version\":\"V10.20\",\"type\":3}", "BENZ/Diagnose.ini", "x");
        org.robolectric.shadows.ShadowLog.stream = System.out;
        UpgradeActivity activity = UpgradeCentre.open();
        UpgradeFragmentForPro f = UpgradeCentre.fragment(activity);
        try { UpgradeCentre.waitFor("x", () -> false); } catch (Throwable t) { }
        System.out.println("DBG serial=" + f.serialNo + " incr=" + f.incrSoftList + " texts=" + AppHost.texts(activity.getWindow().getDecorView()));
        View root = activity.getWindow().getDecorView();
        UpgradeCentre.waitFor("the list", () -> UpgradeCentre.findText(root, "Benz") != null);
    }
}
