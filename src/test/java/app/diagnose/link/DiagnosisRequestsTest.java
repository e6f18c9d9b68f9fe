/*
 * Drives the diagnostic activity under Robolectric with scripted requests from the vehicle
 * software (Diagnosis.run) and checks the dialogs, started activities, toasts, library files and
 * answers that result. Each test first writes what the server should hold into the local server's
 * packages folder with serverFile, then runs the requests. It polls with Diagnosis.waitFor,
 * because dialogs and answers only appear after background work. dialogTexts and dialogRoot both
 * read the most recently created dialog, and Home.tap presses a labelled view inside a given root.
 */
package app.diagnose.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.renvenix.diagnosemodule.utils.DiagnoseConstants;
import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.MineModelActivity;

import com.renvenix.x431pro.activity.diagnose.DiagnoseActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import app.suite.pro.widget.dialog.FcaEmailDialog;
import home.Home;
import launcher.AppHost;

/** Requests of the vehicle software to the online services during a diagnosis: FCA gateway login, MOTOR data, VW key adapter, web data. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en-rGB-w1280dp-h800dp-xlarge-land-mdpi")
public class DiagnosisRequestsTest {

    @After
    public void endBackgroundWork() throws Exception {
        // Runs after every test, so work a test started is handed to AppHost.settle before the
        // next test begins.
        AppHost.settle();
    }

    private static List<String> dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Gives an empty list when no dialog exists yet or the latest one is hidden, so polled
        // contains checks just stay false instead of throwing.
        return dialog == null || !dialog.isShowing() ? List.of() : AppHost.texts(dialog.getWindow().getDecorView());
    }

    private static View dialogRoot() {
        // Unlike dialogTexts this expects a dialog to exist; with none, getLatestDialog returns
        // null and the chain throws.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Writes a file of the server replacement's folder. */
    private static void serverFile(String path, String text) throws Exception {
        File file = new File(AppHost.startServer().packagesDir(), path);
        // Creates subfolders such as fca/ first, since Files.write needs the parent directory; an
        // existing file is overwritten.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private static long buyRecordRequests(server.CloudServer server) {
        // Counts every recorded request path containing getFacBuyRecord, so a caller can compare
        // counts before and after an action to see that a new lookup happened.
        return server.requests().stream().filter(path -> path.contains("getFacBuyRecord")).count();
    }

    @Test
    public void theGatewayLoginAsksForTheAccountAndShowsARefusedLogin() throws Exception {
        // the connector's FCA subscription is bought (the shop's record); the account is unknown to the service
        serverFile("fca/purchases.txt", Diagnosis.SERIAL + "\n");
        // The account file knows owner only with a different password, so the login below with
        // owner/wrong must be refused.
        serverFile("fca/accounts.properties", "owner=secret\n");
        Diagnosis.run("CHRYSLER", "BasicFCADataBean {\"subMode\":1}");
        assertTrue(Diagnosis.waitFor(() -> ShadowDialog.getLatestDialog() instanceof FcaEmailDialog));
        FcaEmailDialog login = (FcaEmailDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialogTexts().toString(), dialogTexts().contains("FCA account login"));
        // Choosing position 1 and then 0, idling the main looper after each, lets each selection
        // change be handled before the next; the dialog ends on position 0.
        login.regionSpinner.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        login.regionSpinner.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        login.usernameInput.setText("owner");
        login.passwordInput.setText("wrong");
        Home.tap(dialogRoot(), "Confirm");
        // The failure message arrives from the service asynchronously, so it is polled for before
        // the dialog's Skip is tapped.
        assertTrue(Diagnosis.waitFor(() -> dialogTexts().contains("Login failed")));
        Home.tap(dialogRoot(), "Skip");
        // the software hears: login skipped after the failure (2), region USA (1)
        assertEquals("00000202" + "01", Diagnosis.lastAnswer());
    }

    @Test
    public void withoutTheSubscriptionTheGatewayLoginOffersTheShop() throws Exception {
        server.CloudServer server = AppHost.startServer();
        // Removing the purchases file leaves the serial without a bought subscription; delete
        // simply returns false if no earlier test wrote it.
        new File(server.packagesDir(), "fca/purchases.txt").delete();
        DiagnoseActivity diagnosis = Diagnosis.run("CHRYSLER", "BasicFCADataBean {\"subMode\":1}");
        String offer = "This function needs an FCA subscription. Buy one?";
        assertTrue(Diagnosis.waitFor(() -> dialogTexts().contains(offer)));
        // Kept so the test can later check that this exact dialog stays open after Shop and is
        // closed after Complete payment.
        Dialog prompt = ShadowDialog.getLatestDialog();
        // the shop opens on the FCA shop page (nothing sold); the prompt stays and offers to complete the payment
        Home.tap(dialogRoot(), "Shop");
        // The shop is opened as a started activity whose url extra is then fetched directly, so
        // the page the server serves for this serial can be checked.
        Intent shop = shadowOf(diagnosis).getNextStartedActivity();
        try (java.io.InputStream in = new java.net.URL(shop.getStringExtra("url")).openStream()) {
            String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(html, html.contains("sn: " + Diagnosis.SERIAL) && html.contains("purchases stay unpaid"));
        }
        // Advancing the looper clock by one second runs delayed main-thread tasks, after which the
        // same prompt must still be showing with its new button.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertTrue(dialogTexts().toString(), prompt.isShowing() && dialogTexts().contains("Complete payment"));
        // Request count taken before the tap, so the wait below only succeeds on a new
        // purchase-record lookup.
        long asked = buyRecordRequests(server);
        Home.tap(dialogRoot(), "Complete payment");
        // the purchase record is asked for again (still unpaid): this prompt closes and the offer comes anew
        assertTrue(Diagnosis.waitFor(() -> buyRecordRequests(server) > asked && dialogTexts().contains(offer)));
        assertFalse(prompt.isShowing());
        Home.tap(dialogRoot(), "Cancel");
        // the software goes on without the gateway login: result 1, no region
        assertEquals("00000201" + "00", Diagnosis.lastAnswer());
    }

    @Test
    public void theDeviceBindRequestGetsTheKeyRefusedAndTheSubSerialOfTheAdapter() throws Exception {
        // Two bind requests run in order: the first with a longer adapter serial, the second with
        // the plain adapter serial and a random code.
        Diagnosis.run("VW", "BasicDeviceBindBean {\"deviceSN\":\"" + Diagnosis.SERIAL + "\",\"adpterSN\":\"979790001234C0FFEE\"}",
                "BasicDeviceBindBean {\"deviceSN\":\"" + Diagnosis.SERIAL + "\",\"adpterSN\":\"979790001234\",\"randomCode\":\"5A17\"}");
        // Answers come from background work, so the size is awaited before the list is compared.
        assertTrue(Diagnosis.waitFor(() -> Diagnosis.answers().size() == 2));
        // the key refused (code 403, no licence), then the sub serial of the bound adapter
        assertEquals(List.of("403,", "979790001234"), Diagnosis.answers());
        // The bound adapter's serial is also kept on the static device session, not only sent back
        // in the answer.
        assertEquals("979790001234", DiagnoseCallback.deviceSession.getSubSn());
    }

    @Test
    public void theMotorDataRequestOffersTheActivationWhichIsRefusedWithItsMessage() throws Exception {
        DiagnoseActivity diagnosis = Diagnosis.run("MOTO", "Bundle {\"MotorRequest\":1,\"SerialNo\":\"HONDA(12345678)\"}");
        // the connector has no MOTOR card: the activation is offered
        assertTrue(Diagnosis.waitFor(() -> dialogTexts().contains("Motorcycle activation")));
        Home.tap(dialogRoot(), "Activate");
        // Activate must start the model page; the intent it sent is reused to build that activity,
        // since Robolectric does not launch it on its own.
        Intent open = shadowOf(diagnosis).getNextStartedActivity();
        assertEquals(MineModelActivity.class.getName(), open.getComponent().getClassName());
        // setup() takes the page through create, start and resume, so its views hold the
        // connector's serial before they are read.
        MineModelActivity page = Robolectric.buildActivity(MineModelActivity.class, open).setup().get();
        View root = page.getWindow().getDecorView();
        assertTrue(AppHost.texts(root).toString(), AppHost.texts(root).contains(Diagnosis.SERIAL));
        ((TextView) root.findViewById(R.id.motor_card_password)).setText("MC-0001-0002");
        Home.tap(root, "Activate");
        // The toast is awaited only by its prefix; the full text, including the serial and code
        // 403 from the server, is compared next.
        assertTrue(Diagnosis.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("ADAS activation failed.")));
        assertEquals("ADAS activation failed.MOTOR activation refused (serial " + Diagnosis.SERIAL + "):403",
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theWebDataRequestsAreRunAndTheirDataGoesToTheLibraryFolder() throws Exception {
        // online.json keys freeze data and active-test data by db_key and holds a cars table under
        // webData, which the requests below look up.
        serverFile("online.json", "{\"freezeData\":{\"FF01\":\"rpm=780\"},\"activeTestData\":{\"AT01\":\"fan=on\"},"
                + "\"webData\":{\"ecus\":[{\"make\":\"BENZ\",\"ecu\":\"ME9.7\"},{\"make\":\"BMW\",\"ecu\":\"DME\"}]}}");
        // Five requests run in order: two known keys, a table query filtered by make, an unknown
        // key FF02, and a car-status query with one VIN argument.
        Diagnosis.run("BENZ", "Bundle {\"RequestCode\":60004,\"data_type\":\"64\",\"db_key\":\"FF01\",\"filePathBWM_FP_download\":\"freeze.bin\"}",
                "Bundle {\"RequestCode\":60004,\"data_type\":\"68\",\"db_key\":\"AT01\",\"filePathBWM_FP_download\":\"active.bin\"}",
                "Bundle {\"RequestCode\":60003,\"db_name\":\"cars\",\"tab_name\":\"ecus\",\"condition\":\"make='BENZ'\"}",
                "Bundle {\"RequestCode\":60004,\"data_type\":\"64\",\"db_key\":\"FF02\",\"filePathBWM_FP_download\":\"none.bin\"}",
                "Bundle {\"RequestCode\":60005,\"data_type\":\"67\",\"queryArgToWebSiteBean:BasicQueryArgToWebSiteBean\":{\"args\":[{\"title\":\"VIN\",\"value\":\"WDD2050001\"}]}}");
        assertTrue(Diagnosis.waitFor(() -> Diagnosis.answers().size() == 5));
        File lib = new File(DiagnoseConstants.DIAGNOSE_LIB_PATH);
        // the key's data in its file, whose name goes back; the table's rows of the condition; none for an unknown key;
        // the car status uploaded
        assertEquals("rpm=780", new String(Files.readAllBytes(new File(lib, "freeze.bin").toPath()), StandardCharsets.UTF_8));
        assertEquals("fan=on", new String(Files.readAllBytes(new File(lib, "active.bin").toPath()), StandardCharsets.UTF_8));
        // Answers are compared in request order; the unknown key and the status upload each get an
        // empty answer.
        assertEquals(List.of("\0\0\14\1freeze.bin\0", "\0\0\14\1active.bin\0", "\1" + "0\0", "", ""), Diagnosis.answers());
        assertTrue(AppHost.startServer().requests().contains("/uploadCarStatus_url"));
        // Only the BENZ row of the two ecus rows passes the condition make='BENZ', so just that
        // one row is logged.
        assertEquals("[{\"make\":\"BENZ\",\"ecu\":\"ME9.7\"}]", Files.readString(new File(lib, "query.log").toPath()).trim());
    }
}
