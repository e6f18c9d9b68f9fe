/*
 * Robolectric tests that drive the vehicle choice into its purchase flows and check what each flow
 * starts or shows. eobdOffered prepares a signed-in device, sets the connector-edition flag,
 * reloads the application's flags and publishes a package description and archive on the test
 * server before opening the vehicle choice. tapAustriaObd then taps through to the Austria OBD
 * entry and polls for the activity it starts. The tests inspect that intent and the database, the
 * payment fragment that "Buy" puts into the vehicle choice, and the shop page behind the renewal
 * page's payment URL.
 */
package caricon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.diagnose.CarIconActivity;

import app.core.main.utils.repository.DiagnoseDatabase;
import home.Home;
import launcher.AppHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;


/** Buying from the vehicle choice: the Austria EOBD software, the renewal page's store. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi")
public class EobdPurchaseTest {
    /**
     * Runs after every test, including a failed one, so that AppHost.settle deals with work a test
     * left pending before the next test starts.
     */
    @After
    public void endBackgroundWork() throws Exception {
        AppHost.settle();
    }

    /** The vehicle choice of the 1501 iLink edition, whose Austria EOBD page offers the server's EOBD software. */
    private static CarIconActivity eobdOffered() throws Exception {
        VehicleChoice.prepare();
        // the edition of the 1501 iLink connector has the Austria EOBD page
        AppHost.settings().edit().putBoolean("flag_isLink1501", true).commit();
        // The flag is written with commit, which is synchronous, and is only then reloaded, so the
        // application sees the new value when the vehicle choice opens.
        GDApplication.loadFlags(RuntimeEnvironment.getApplication());
        // The softPackageId here, EOBDEVI, is the id the first test looks up in the database to
        // show that nothing was installed.
        Home.serverFile("EOBDEVI_V1.00/package.json", "{\"softId\":\"2001\",\"softPackageId\":\"EOBDEVI\","
                + "\"softName\":\"Austria EOBD\",\"version\":\"V1.00\",\"type\":3,\"price\":\"49\",\"currencyId\":1}");
        Home.serverFile("EOBDEVI_V1.00/EOBDEVI.zip", "zip");
        return VehicleChoice.open();
    }

    /** Taps Austria OBD on its page and answers the screen it starts. */
    private static Intent tapAustriaObd(CarIconActivity activity) throws Exception {
        // The first tap opens the Austria EOBD page and the second taps the entry on it. Both
        // search the whole decor view, so dialogs and pages inside the window are covered.
        Home.tap(VehicleChoice.root(activity), "Austria EOBD");
        Home.tap(VehicleChoice.root(activity), "AUSTRIA OBD");
        Intent started = null;
        // Polls for up to 20 settle rounds. Each round is 40 sleeps of 25 ms, so the wait is at
        // most 20 × 40 × 25 ms = 20 s, and it stops at the first intent found.
        for (int i = 0; i < 20 && started == null; i++) {
            VehicleChoice.settle();
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        // Null when nothing started in time; callers then fail on the first use of the intent.
        return started;
    }

    @Test
    public void theEobdSoftwareIsOrderedAndStaysUnpaid() throws Exception {
        Intent started = tapAustriaObd(eobdOffered());
        // The regex drops everything up to the last dot, so both
        // ".diagnose.AustriaEobdSoftwareDescriptionActivity" and the fully qualified form reduce
        // to the bare class name.
        assertEquals("AustriaEobdSoftwareDescriptionActivity", started.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        assertEquals("ordered, still to be paid", "need_buy", started.getStringExtra("need_buy"));
        assertFalse(DiagnoseDatabase.getInstance(RuntimeEnvironment.getApplication()).hasSoft(VehicleChoice.SERIAL, "EOBDEVI"));
    }

    @Test
    public void buyOnTheEobdDescriptionOpensThePaymentOfTheOrder() throws Exception {
        CarIconActivity activity = eobdOffered();
        Intent started = tapAustriaObd(activity);
        // Robolectric records started activities but does not launch them, so the description
        // screen is built here from the captured intent.
        android.app.Activity description = org.robolectric.Robolectric.buildActivity(
                com.renvenix.x431pro.activity.diagnose.AustriaEobdSoftwareDescriptionActivity.class, started).setup().get();
        Home.tap(description.getWindow().getDecorView(), "Buy");
        VehicleChoice.settle();

        // The payment fragment is looked up in the vehicle choice's own container, not in the
        // description activity where Buy was tapped.
        android.app.Fragment shown = activity.getFragmentManager().findFragmentById(com.renvenix.x431.diag.R.id.layout_fragment_contanier);
        assertEquals("PayTypeFragment", shown.getClass().getSimpleName());
        java.util.List<String> texts = AppHost.texts(shown.getView());
        // The order number must begin with "ORD" directly followed by the device serial. Passing
        // texts.toString() as the message prints every text on the page if the check fails.
        assertTrue(texts.toString(), texts.contains("Product: Austria OBD") && texts.contains("Payment")
                && texts.stream().anyMatch(text -> text.startsWith("Order: ORD" + VehicleChoice.SERIAL)));
    }

    @Test
    public void theRenewalPagesPayAsksTheShopWhichAnswersUnpaid() throws Exception {
        VehicleChoice.prepare();
        // the edition of the extra link connector has the renewal page
        AppHost.settings().edit().putString("text_extraLinkHb", "true").commit();
        GDApplication.loadFlags(RuntimeEnvironment.getApplication());
        CarIconActivity activity = VehicleChoice.open();
        Home.tap(VehicleChoice.root(activity), "Renewal");
        Home.tap(VehicleChoice.root(activity), "Software package purchase");
        VehicleChoice.settle();
        android.app.Fragment shown = activity.getFragmentManager().findFragmentById(com.renvenix.x431.diag.R.id.layout_fragment_contanier);
        assertEquals("PayTypeFragment", shown.getClass().getSimpleName());
        Home.tap(shown.getView(), "Payment");
        // The Payment tap hands over to an external page. Its intent carries the shop address as
        // the "url" extra, and the test fetches that page itself.
        Intent shop = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        try (java.io.InputStream in = new java.net.URL(shop.getStringExtra("url")).openStream()) {
            String html = new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
            assertTrue(html, html.contains("sn: " + VehicleChoice.SERIAL) && html.contains("redirect: renew")
                    && html.contains("purchases stay unpaid"));
        }
    }
}
