/*
 * Robolectric tests of the work order's pick-up entry. openWorkOrder turns on work orders,
 * installs the scanner apps, serves a vehicle list and taps Orders. It then answers the plate
 * photo request itself and builds the WorkOrderActivity that was started. A VIN scan is answered
 * the same way through onActivityResult. pickUpOrder reads the PickUpWebActivity url, checks that
 * the server serves an order page there, and returns the parsed Uri so its query parameters can be
 * compared.
 */
package home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.renvenix.x431pro.activity.HomePageActivityNew;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.ecology.pickup.PickUpWebActivity;
import com.renvenix.x431pro.activity.ecology.workOrder.WorkOrderActivity;

import app.diagnose.link.Diagnosis;
import launcher.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The work order's pick-up entry: a scanned VIN or the plate photo leads to the vehicle's pick-up order. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi")
public class PickUpOrderTest {
    /**
     * The same VIN is used in the served vehicle list and in scan results, so the lookup matches
     * it.
     */
    private static final String VIN = "LVVDB11B0AD000001";

    /** The Orders tile, its plate photo answered with plate (none: cancelled): the work order screen. */
    private static WorkOrderActivity openWorkOrder(String plate) throws Exception {
        // The plate argument decides the photo result: null answers RESULT_CANCELED; anything else
        // answers RESULT_OK with that plate as the result extra.
        Home.prepare(Home.SERIAL, true);
        AppHost.settings().edit().putInt("home_other", 2).putBoolean("flag_work_order_enabled", true).commit();
        Home.saveOrder(Home.SERIAL, "home", "homepage_smalleco_order");
        // Both scanner packages are installed: one answers plate photos, the other VIN scans.
        Home.installApp("com.renvenix.x431pro.scanner");
        Home.installApp("com.renvenix.x431pro.scanner.vin");
        // One vehicle record ties the VIN to a plate, a brand code and a model.
        Home.serverFile("vehicles.json", "[{\"vin\":\"" + VIN + "\",\"plate\":\"CD67890\",\"autoCode\":\"CHERY\","
                + "\"carBrand\":\"Chery\",\"market_car_model\":\"Tiggo 8\",\"year\":\"2021\"}]");
        MainActivity host = AppHost.startMain();
        Home.tap(host, "Orders");
        // The Orders tap asks for a photo; the test answers it by calling onActivityResult on the
        // home activity inside the host with the same request code.
        ShadowActivity.IntentForResult photo = shadowOf(host).getNextStartedActivityForResult();
        ((HomePageActivityNew) AppHost.current(host)).onActivityResult(photo.requestCode,
                plate == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, new Intent().putExtra("result", plate));
        // setup() runs create, start and resume, so the work order screen is ready for taps.
        return Robolectric.buildActivity(WorkOrderActivity.class, Home.started(WorkOrderActivity.class)).setup().get();
    }

    /** The pick-up order page that opened, after checking the server serves it. */
    private static Uri pickUpOrder() throws Exception {
        // The page body must contain the order heading before the url is parsed.
        String url = Home.started(PickUpWebActivity.class).getStringExtra(PickUpWebActivity.EXTRA_URL);
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("Pick-up order"));
        }
        return Uri.parse(url);
    }

    @Test
    public void aScannedVinOpensItsPickUpOrder() throws Exception {
        WorkOrderActivity workOrder = openWorkOrder(null);
        Home.tap(workOrder.getWindow().getDecorView(), "Scan VIN");
        ShadowActivity.IntentForResult scan = shadowOf(workOrder).getNextStartedActivityForResult();
        // Scan VIN must ask the VIN scanner package, not the plate scanner.
        assertEquals("com.renvenix.x431pro.scanner.vin", scan.intent.getComponent().getPackageName());
        workOrder.onActivityResult(scan.requestCode, Activity.RESULT_OK, new Intent().putExtra("result", VIN));
        Uri order = pickUpOrder();
        // The scanned VIN and the brand code from the matching record appear as query parameters.
        assertEquals(VIN, order.getQueryParameter("vin"));
        assertEquals("CHERY", order.getQueryParameter("autoCode"));
    }

    @Test
    public void thePlatePhotoOpensThePlatesPickUpOrder() throws Exception {
        // The plate photo alone opens the order: the plate's record supplies the VIN and model.
        openWorkOrder("CD67890");
        Uri order = pickUpOrder();
        assertEquals("CD67890", order.getQueryParameter("plate"));
        assertEquals(VIN, order.getQueryParameter("vin"));
        assertEquals("Tiggo 8", order.getQueryParameter("model"));
    }

    @Test
    public void aVinOfTwoVehiclesOpensThePickUpOrderOfTheOneChosen() throws Exception {
        WorkOrderActivity workOrder = openWorkOrder(null);
        // The list is replaced after the work order opens, with two records for the same VIN under
        // different brand codes.
        Home.serverFile("vehicles.json", "[{\"vin\":\"" + VIN + "\",\"autoCode\":\"CHERY\"},"
                + "{\"vin\":\"" + VIN + "\",\"autoCode\":\"BENZ\"}]");
        // Both brands' software is installed so that both are offered for the scanned VIN.
        Diagnosis.install("CHERY");
        Diagnosis.install("BENZ");
        Home.tap(workOrder.getWindow().getDecorView(), "Scan VIN");
        ShadowActivity.IntentForResult scan = shadowOf(workOrder).getNextStartedActivityForResult();
        workOrder.onActivityResult(scan.requestCode, Activity.RESULT_OK, new Intent().putExtra("result", VIN));
        // The choice dialog appears asynchronously, so the test waits for it before tapping the
        // second record's brand.
        Home.await(() -> ShadowDialog.getLatestDialog() != null);
        Home.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "BENZ");
        assertEquals("BENZ", pickUpOrder().getQueryParameter("autoCode"));
    }
}
