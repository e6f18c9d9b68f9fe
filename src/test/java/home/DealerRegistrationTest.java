package home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import app.core.pro.widget.dialog.ConfirmDialog;
import app.core.pro.widget.dialog.ErpInputDialog;
import app.diag.dtc.DtcSearchHelper;
import app.vds.register.RegisterOpenCallback;
import app.vds.register.RegisterPresenter;
import app.vds.register.ReportConfig;
import launcher.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Dealer registration and device authorization of a VDS program (CHERY), run as the vehicle
 * screen runs them on a tap of the program (CarItemClickListener): the dealer-code dialog,
 * registration with the flash server, then authorization; a granted authorization opens the program.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi")
public class DealerRegistrationTest {
    private Activity screen;
    private RegisterPresenter presenter;
    private boolean opened;
    private int authorization = Integer.MIN_VALUE;

    /** A logged-in tablet, the station D1001 known to the flash server, the tapped program's reports and presenter. */
    private void tapProgram(String serial) throws Exception {
        Home.prepare(serial, true);
        Home.serverFile("vds/dealers.txt", "D1001\n");
        screen = Robolectric.buildActivity(Activity.class).setup().get();
        ReportConfig.setSoftPackageId("CHERY");
        DtcSearchHelper.initReports(screen, "CHERY");
        presenter = new RegisterPresenter(screen);
        presenter.callback = new RegisterOpenCallback(screen) {
            @Override
            protected void openPendingProgram() {
                opened = true;
            }

            @Override
            public void onAuthorizeResult(boolean success, int code, String message) {
                super.onAuthorizeResult(success, code, message);
                authorization = code;
            }
        };
    }

    /** Types code into the dealer-code dialog and confirms it. */
    private static void enter(ErpInputDialog dialog, String code) {
        dialog.inputView.setText(code);
        Home.tap(dialog.getWindow().getDecorView(), "OK");
    }

    @Test
    public void registersThenAuthorises() throws Exception {
        tapProgram(Home.SERIAL);
        presenter.showErpLoginTips(screen, "Tips", "No ERP service station code has been entered");
        ErpInputDialog dialog = (ErpInputDialog) ShadowDialog.getLatestDialog();
        enter(dialog, "");
        assertEquals("Please enter the dealer code", ShadowToast.getTextOfLatestToast());
        assertTrue("an empty code keeps the dialog", dialog.isShowing());
        enter(dialog, "D1001");
        Home.await(() -> authorization != Integer.MIN_VALUE);
        assertEquals(7, authorization);
        assertTrue("the program opens", opened);
        assertTrue(AppHost.settings().getBoolean("CHERY_AUTHENTICATE_RESULT", false));
        assertEquals("D1001", AppHost.settings().getString("ERP_SERVICE_STATION_CODE_LOGIN", ""));
    }

    @Test
    public void anUnknownStationAsksToRegisterItAndAnUnregisteredDeviceIsRefused() throws Exception {
        tapProgram("985490000032");
        presenter.showErpLoginTips(screen, "Tips", "No ERP service station code has been entered");
        enter((ErpInputDialog) ShadowDialog.getLatestDialog(), "X9999");
        Home.await(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
        assertTrue(AppHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("This device is not registered with a service station. Register now?"));

        presenter.loadDiagInfo("985490000032");
        Home.await(() -> authorization != Integer.MIN_VALUE);
        assertEquals("refused", 8, authorization);
        assertFalse(opened);
        assertFalse(AppHost.settings().getBoolean("CHERY_AUTHENTICATE_RESULT", true));
    }
}
