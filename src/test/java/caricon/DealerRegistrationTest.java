package caricon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.renvenix.x431pro.activity.diagnose.CarIconActivity;
import com.renvenix.x431pro.activity.diagnose.DiagnoseActivity;

import app.core.pro.widget.dialog.ConfirmDialog;
import app.core.pro.widget.dialog.ErpInputDialog;
import home.Home;
import launcher.AppHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Dealer registration and device authorization of the VDS program (CHERY), from the home screen's
 * "Local diagnosis" and a tap of the program in the vehicle choice: the dealer-code dialog,
 * registration with the flash server, then authorization; a granted authorization opens the program.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi")
public class DealerRegistrationTest {
    @After
    public void endBackgroundWork() throws Exception {
        AppHost.settle();
    }

    /** A signed-in VDS pad with the CHERY program installed, the station D1001 known to the flash server. */
    private static CarIconActivity openVehicleChoice() throws Exception {
        VehicleChoice.prepare();
        AppHost.settings().edit().putBoolean("flag_vds_pad", true).commit();
        Home.serverFile("vds/dealers.txt", "D1001\n");
        VehicleChoice.install("CHERY", "V10.10");
        CarIconActivity activity = VehicleChoice.open();
        Home.tap(VehicleChoice.root(activity), "All");
        return activity;
    }

    private static void tapChery(CarIconActivity activity) throws Exception {
        Home.tap(VehicleChoice.root(activity), "CHERY");
        VehicleChoice.settle();
    }

    /** Types code into the dealer-code dialog and confirms it. */
    private static void enter(ErpInputDialog dialog, String code) {
        dialog.inputView.setText(code);
        Home.tap(dialog.getWindow().getDecorView(), "OK");
    }

    /** The name of the screen the vehicle choice started once the server answered. */
    private static String startedScreen(CarIconActivity activity) throws Exception {
        Home.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void registersThenAuthorises() throws Exception {
        CarIconActivity activity = openVehicleChoice();
        tapChery(activity);
        ErpInputDialog dialog = (ErpInputDialog) ShadowDialog.getLatestDialog();
        enter(dialog, "");
        assertEquals("Please enter the dealer code", ShadowToast.getTextOfLatestToast());
        assertTrue("an empty code keeps the dialog", dialog.isShowing());
        enter(dialog, "D1001");
        assertEquals(DiagnoseActivity.class.getName(), startedScreen(activity));
        assertTrue(AppHost.settings().getBoolean("CHERY_AUTHENTICATE_RESULT", false));
        assertEquals("D1001", AppHost.settings().getString("ERP_SERVICE_STATION_CODE_LOGIN", ""));

        // the next tap sends the registration request with the stored code without asking
        ShadowToast.reset();
        tapChery(activity);
        assertEquals(DiagnoseActivity.class.getName(), startedScreen(activity));
        assertEquals("Registered", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancelWithTheTipUncheckedOpensTheProgramWithoutAskingNextTime() throws Exception {
        CarIconActivity activity = openVehicleChoice();
        tapChery(activity);
        ErpInputDialog dialog = (ErpInputDialog) ShadowDialog.getLatestDialog();
        Home.find(dialog.getWindow().getDecorView(), "Show this tip next time").performClick();
        Home.tap(dialog.getWindow().getDecorView(), "Cancel");
        assertFalse(dialog.isShowing());
        assertNull("cancel opens nothing", shadowOf(activity).getNextStartedActivity());

        tapChery(activity);
        assertEquals(DiagnoseActivity.class.getName(), startedScreen(activity));
    }

    @Test
    public void anUnknownStationAsksToRegisterItAndAnUnregisteredDeviceIsRefused() throws Exception {
        CarIconActivity activity = openVehicleChoice();
        tapChery(activity);
        enter((ErpInputDialog) ShadowDialog.getLatestDialog(), "X9999");
        Home.await(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
        assertTrue(VehicleChoice.dialogTexts().contains("This device is not registered with a service station. Register now?"));

        // the vehicle choice's own presenter asks to authorize a device no station registered
        VehicleChoice.page(activity).registerPresenter.loadDiagInfo("985490000032");
        Home.await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Authentication failed"));
        VehicleChoice.settle();
        assertNull("the program stays closed", shadowOf(activity).getNextStartedActivity());
        assertFalse(AppHost.settings().getBoolean("CHERY_AUTHENTICATE_RESULT", true));
    }
}
