package upgrade;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;

import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.upgrade.UpgradeActivity;

import launcher.AppHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Buying or renewing the connector's software from the upgrade centre, in the edition that sells it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi")
public class UpgradeBuyTest {
    @After
    public void endBackgroundWork() throws Exception {
        AppHost.settle();
    }

    @Test
    public void payOpensThePurchasePageOfTheSerial() throws Exception {
        UpgradeCentre.prepare();
        AppHost.settings().edit().putBoolean("flag_paypal_pin_card", true).commit();
        GDApplication.loadFlags(RuntimeEnvironment.getApplication());
        UpgradeCentre.addPackage("BENZ_V10.20", "{\"softId\":\"1001\",\"softPackageId\":\"BENZ\","
                + "\"softName\":\"Benz\",\"version\":\"V10.20\",\"type\":3}", "Diagnose.ini", "x");
        UpgradeActivity activity = UpgradeCentre.open();
        View root = activity.getWindow().getDecorView();
        UpgradeCentre.waitFor("the list", () -> UpgradeCentre.findText(root, "Benz") != null);
        UpgradeCentre.click(UpgradeCentre.findText(root, activity.getString(R.string.mine_pay)));

        assertNotNull(UpgradeCentre.findText(root, activity.getString(R.string.pay_serial_no, UpgradeCentre.SERIAL)));
    }

    @Test
    public void theStandardEditionShowsNoBuyOrRenewButton() throws Exception {
        UpgradeCentre.prepare();
        UpgradeCentre.addPackage("BENZ_V10.20", "{\"softId\":\"1001\",\"softPackageId\":\"BENZ\","
                + "\"softName\":\"Benz\",\"version\":\"V10.20\",\"type\":3}", "Diagnose.ini", "x");
        UpgradeActivity activity = UpgradeCentre.open();
        View root = activity.getWindow().getDecorView();
        UpgradeCentre.waitFor("the list", () -> UpgradeCentre.findText(root, "Benz") != null);
        assertNull(UpgradeCentre.findText(root, activity.getString(R.string.upgrade_pay_txt)));
        assertNull(UpgradeCentre.findText(root, activity.getString(R.string.cy_buy)));
        assertNull(UpgradeCentre.findText(root, activity.getString(R.string.mine_pay)));
    }
}
