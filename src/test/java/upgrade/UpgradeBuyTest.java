/*
 * Checks which buy or renew actions the upgrade centre offers for a listed package, depending on
 * the edition flags in the settings. Each test signs in through prepare and puts one type 3
 * package on the server. It then waits for the list and either taps pay or asserts that no pay
 * control exists. With the subscribed flag set, pay starts a separate order screen, and its web
 * page is fetched to check the serial and the renew redirect.
 */
package upgrade;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.pay.renewals.OrderBaseActivity;
import com.renvenix.x431pro.activity.upgrade.UpgradeActivity;

import launcher.AppHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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
        // The flag is written to the settings and then loaded with loadFlags. Writing alone would
        // not change the edition the screens read.
        AppHost.settings().edit().putBoolean("flag_paypal_pin_card", true).commit();
        GDApplication.loadFlags(RuntimeEnvironment.getApplication());
        UpgradeCentre.addPackage("BENZ_V10.20", "{\"softId\":\"1001\",\"softPackageId\":\"BENZ\","
                + "\"softName\":\"Benz\",\"version\":\"V10.20\",\"type\":3}", "Diagnose.ini", "x");
        UpgradeActivity activity = UpgradeCentre.open();
        View root = activity.getWindow().getDecorView();
        UpgradeCentre.waitFor("the list", () -> UpgradeCentre.findText(root, "Benz") != null);
        // Taps the pay label, which is matched by the localized string rather than by an id.
        UpgradeCentre.click(UpgradeCentre.findText(root, activity.getString(R.string.mine_pay)));

        // The purchase text is looked up under the upgrade centre's own root, so the page must
        // open inside that window and not as a new activity.
        assertNotNull(UpgradeCentre.findText(root, activity.getString(R.string.pay_serial_no, UpgradeCentre.SERIAL)));
    }

    @Test
    public void paySubscribedOpensTheShopsRenewalOfTheSerial() throws Exception {
        UpgradeCentre.prepare();
        // The subscribed flag is added on top of the pay flag. With both set, pay leads to the
        // shop's renewal instead of the in-window purchase page.
        AppHost.settings().edit().putBoolean("flag_paypal_pin_card", true).putBoolean("flag_subscribed", true).commit();
        GDApplication.loadFlags(RuntimeEnvironment.getApplication());
        UpgradeCentre.addPackage("BENZ_V10.20", "{\"softId\":\"1001\",\"softPackageId\":\"BENZ\","
                + "\"softName\":\"Benz\",\"version\":\"V10.20\",\"type\":3}", "Diagnose.ini", "x");
        MainActivity host = AppHost.startMain();
        // The upgrade centre is entered from the home screen, and current returns the activity
        // that tap brought up.
        UpgradeCentre.click(UpgradeCentre.findText(host.getWindow().getDecorView(), host.getString(R.string.home_softupdate_text)));
        View root = AppHost.current(host).getWindow().getDecorView();
        UpgradeCentre.waitFor("the list", () -> UpgradeCentre.findText(root, "Benz") != null);
        UpgradeCentre.click(UpgradeCentre.findText(root, host.getString(R.string.mine_pay)));

        // Robolectric only records started intents, so the order screen is built by hand from the
        // captured intent.
        Intent order = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity page = Robolectric.buildActivity(OrderBaseActivity.class, order).setup().get();
        // The web view is assumed to be the first child of the content frame.
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        // The page is fetched again from the web view's last loaded address and read whole as
        // UTF-8.
        try (java.io.InputStream in = new java.net.URL(shadowOf(web).getLastLoadedUrl()).openStream()) {
            String html = new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
            // The whole page serves as the failure message, so a missing part is visible in the
            // test output.
            assertTrue(html, html.contains("sn: " + UpgradeCentre.SERIAL) && html.contains("redirect: renew")
                    && html.contains("purchases stay unpaid"));
        }
    }

    @Test
    public void theStandardEditionShowsNoBuyOrRenewButton() throws Exception {
        // No edition flags are written here, unlike the two tests above.
        UpgradeCentre.prepare();
        UpgradeCentre.addPackage("BENZ_V10.20", "{\"softId\":\"1001\",\"softPackageId\":\"BENZ\","
                + "\"softName\":\"Benz\",\"version\":\"V10.20\",\"type\":3}", "Diagnose.ini", "x");
        UpgradeActivity activity = UpgradeCentre.open();
        View root = activity.getWindow().getDecorView();
        UpgradeCentre.waitFor("the list", () -> UpgradeCentre.findText(root, "Benz") != null);
        // All three labels, pay, buy and mine pay, must be absent from the visible tree.
        assertNull(UpgradeCentre.findText(root, activity.getString(R.string.upgrade_pay_txt)));
        assertNull(UpgradeCentre.findText(root, activity.getString(R.string.cy_buy)));
        assertNull(UpgradeCentre.findText(root, activity.getString(R.string.mine_pay)));
    }
}
