/*
 * Tests the health diagnosis tile against the test server. bindPhoneAndCheck taps the tile, binds
 * a phone number in ChangePhoneFragment, and returns the intent for the check page. The tests then
 * drive the page's JavaScript bridge commands: 5 confirms a vehicle through HealthDiagManager, and
 * 6 runs a plate scan followed by a diagnosis. The assertions check what reaches the server's
 * health records and the diagnosis report. Static singletons (HealthDiagManager.instance,
 * DiagnoseDatabase, VehicleSoftware) are cleared before the diagnosis tests, and end() stops each
 * diagnosis the test started.
 */
package home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.renvenix.vehicle.VehicleSoftware;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.diagnose.DiagnoseActivity;
import com.renvenix.x431pro.activity.healthDiagnose.HealthDiagnoseActivity;
import com.renvenix.x431pro.activity.healthDiagnose.HealthXWalkActivity;
import com.renvenix.x431pro.activity.mine.ChangePhoneFragment;

import app.core.main.utils.repository.DiagnoseDatabase;
import app.diagnose.flow.DiagnoseFlow;
import app.diagnose.flow.HealthDiagManager;
import app.diagnose.link.Diagnosis;
import launcher.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The health diagnosis tile runs the health check against the server replacement and shows its page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi")
public class HealthCheckTest {

    /** Taps the tile as a logged-in user whose serial has no phone bound, binds one; the check page's screen. */
    private static Intent bindPhoneAndCheck(String serial) throws Exception {
        MainActivity host = Home.start(serial, true);
        Home.tap(host, "Health diagnosis");
        // The first started intent carries the fragment name, because a serial with no phone bound
        // is sent to the binding screen.
        Intent bind = Home.started();
        assertEquals("no phone bound yet", ChangePhoneFragment.class.getName(), bind.getStringExtra("fragmentName"));
        HealthDiagnoseActivity binding = Robolectric.buildActivity(HealthDiagnoseActivity.class, bind).setup().get();
        ((ChangePhoneFragment) binding.getFragmentManager().getFragments().get(0)).phoneInput.setText("13800000022");
        Home.tap(binding.getWindow().getDecorView(), "Confirm");
        // The intent started after "Confirm" opens the check page, and callers build their screen
        // from it.
        return Home.started();
    }

    @Test
    public void theTileBindsAPhoneThenShowsTheCheckPage() throws Exception {
        Intent page = bindPhoneAndCheck("985490000022");
        assertEquals(HealthXWalkActivity.class.getName(), page.getComponent().getClassName());
        HealthXWalkActivity web = Robolectric.buildActivity(HealthXWalkActivity.class, page).setup().get();
        // The page's WebView is the first child of the activity's web container; its last loaded
        // URL shows what the page requested.
        String url = shadowOf((WebView) web.webView.getChildAt(0)).getLastLoadedUrl();
        // For serial 985490000022, the URL must begin with the server base followed by
        // /healthPage?serialNo=985490000022.
        assertTrue(url, url.startsWith(AppHost.startServer().baseUrl() + "/healthPage?serialNo=985490000022"));
        try (InputStream in = new URL(url).openStream()) {
            assertTrue("the service's page", new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("985490000022"));
        }

        // The phone is bound now: the next tap goes straight to the page
        Home.tap(AppHost.startMain(), "Health diagnosis");
        assertEquals(HealthXWalkActivity.class.getName(), Home.started().getComponent().getClassName());
    }

    /** The page's vehicle check (its command 5): the confirmed vehicle's records are uploaded, then its result page opens. */
    @Test
    public void aVehicleWithoutVinIsNotSupportedAndAConfirmedOneIsUploaded() throws Exception {
        bindPhoneAndCheck("985490000023");
        confirmVehicle("");
        long end = System.currentTimeMillis() + 10000;
        // The loop polls every 20 ms, idling the main looper each time so that posted dialogs
        // appear. The assertion fails the test if ten seconds pass before the "not supported"
        // dialog appears.
        while (ShadowDialog.getLatestDialog() == null || !AppHost.texts(ShadowDialog.getLatestDialog().getWindow()
                .getDecorView()).contains("Diagnosis is not supported")) {
            assertTrue("not supported", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        // A second confirmation on the same check, this time with a VIN, takes the supported path.
        confirmVehicle("LSVAB4187C2123456");
        Intent result = Home.started();
        assertEquals(HealthXWalkActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("LSVAB4187C2123456", result.getStringExtra("vin_code"));
        // The diagnosis id begins with the serial and an underscore.
        assertTrue(result.getStringExtra("diag_id").startsWith("985490000023_"));
    }

    /**
     * The page's health diagnosis (its command 6): the plate scan, the diagnosis on the auto search,
     * whose software hands the VIN and two batches of data streams; they reach the health service.
     */
    @Test
    public void theChecksDiagnosisUploadsItsDataToTheHealthService() throws Exception {
        String serial = "985490000024";
        // a fresh start: no check, database or vehicle software held from an earlier test
        HealthDiagManager.instance = null;
        ReflectionHelpers.setStaticField(DiagnoseDatabase.class, "instance", null);
        ReflectionHelpers.setStaticField(VehicleSoftware.class, "running", null);
        // The connector is selected and the auto search software installed before the page starts,
        // so command 6 has software to run. install returns that software's folder.
        Diagnosis.selectConnector(serial, true);
        File soft = Diagnosis.install(DiagnoseFlow.MODE_AUTO_SEARCH);
        String streams = "\"dataStream:BasicHealthDiagConditionDataStreamBean\":[[{\"id\":\"1\",\"title\":\"Engine speed\","
                + "\"value\":\"780\",\"unit\":\"rpm\"}],[{\"id\":\"2\",\"title\":\"Coolant\",\"value\":\"%s\"}]]}";
        // The description holds two lines, each "Bundle " followed by a complete JSON object,
        // because the streams text ends with the closing brace. The first has upload_type 1, the
        // VIN, and coolant 86; the second has upload_type 3 and coolant 91.
        Files.write(new File(soft, VehicleSoftware.DESCRIPTION).toPath(), String.join("\n",
                "Bundle {\"upload_type\":1,\"vin\":\"LSVAB4187C2654321\"," + String.format(streams, "86"),
                "Bundle {\"upload_type\":3," + String.format(streams, "91")).getBytes(StandardCharsets.UTF_8));
        // The scanner app must be installed, because command 6 starts it for a result.
        Home.installApp("com.renvenix.x431pro.scanner");
        HealthXWalkActivity web = Robolectric.buildActivity(HealthXWalkActivity.class, bindPhoneAndCheck(serial)).setup().get();
        // Command 6 makes the page start the scanner; the next line answers that request.
        web.new JsBridge().setResult(6);
        // the scanner reads no plate: the diagnosis starts on the auto search
        shadowOf(web).receiveResult(shadowOf(web).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("result", ""));
        DiagnoseActivity diagnosis = Robolectric.buildActivity(DiagnoseActivity.class, Home.started()).setup().get();
        // The software has answered both bundles once there are two answers.
        assertTrue(Diagnosis.waitFor(() -> VehicleSoftware.current() != null && VehicleSoftware.current().answers.size() == 2));
        assertEquals("82", VehicleSoftware.current().answerTypes.get(1));

        // the records of this check: those of its vehicle
        List<String> uploaded = new ArrayList<>();
        // Keeping only lines that contain this test's VIN leaves out records left by other tests
        // in the same folder.
        for (File record : new File(AppHost.startServer().packagesDir(), "health").listFiles()) {
            for (String line : Files.readAllLines(record.toPath())) {
                if (line.contains("LSVAB4187C2654321")) {
                    uploaded.add(line);
                }
            }
        }
        assertEquals(2, uploaded.size());
        assertTrue(uploaded.get(0), uploaded.get(0).contains("Engine speed"));
        // The second record carries type 3 and the value 91 from the second bundle, and the VIN
        // filter shows it also carries the VIN sent only in the first bundle.
        assertTrue(uploaded.get(1), uploaded.get(1).contains("\"type\":\"3\"") && uploaded.get(1).contains("91"));
        // The diagnosis screen is closed, so it does not stay running after the test.
        diagnosis.finish();
    }

    /** The check's diagnosis of a photographed plate, then the AI diagnosis tile: that diagnosis's report has no plate. */
    @Test
    public void aChecksPlateDoesNotGoToTheNextDiagnosis() throws Exception {
        String serial = "985490000025";
        HealthDiagManager.instance = null;
        ReflectionHelpers.setStaticField(DiagnoseDatabase.class, "instance", null);
        Diagnosis.selectConnector(serial, true);
        Diagnosis.install(DiagnoseFlow.MODE_AUTO_SEARCH);
        Home.installApp("com.renvenix.x431pro.scanner");
        HealthXWalkActivity web = Robolectric.buildActivity(HealthXWalkActivity.class, bindPhoneAndCheck(serial)).setup().get();
        web.new JsBridge().setResult(6);
        // This time the scanner returns the plate "AB12345", so the check's report holds that
        // plate.
        shadowOf(web).receiveResult(shadowOf(web).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("result", "AB12345"));
        end(Robolectric.buildActivity(DiagnoseActivity.class, Home.started()).setup().get());
        assertEquals("the check's vehicle", "AB12345", DiagnoseFlow.getInstance().getReportData().getDiagnoseReportPlatenumber());

        // A fresh home screen for the same serial; "AI diagnosis" then starts a diagnosis of its
        // own.
        MainActivity host = Home.start(serial, true);
        Home.tap(host, "AI diagnosis");
        DiagnoseActivity next = Robolectric.buildActivity(DiagnoseActivity.class, Home.started(DiagnoseActivity.class)).setup().get();
        // The new diagnosis's report has an empty plate, showing the check's plate was not carried
        // over.
        assertEquals("another vehicle", "", DiagnoseFlow.getInstance().getReportData().getDiagnoseReportPlatenumber());
        end(next);
    }

    /** The user leaves the diagnosis once it runs (its link then starts nothing after this test). */
    private static void end(DiagnoseActivity diagnosis) throws Exception {
        // The method waits until the diagnosis is running, then finishes it and calls onDestroy
        // directly. A diagnosis that has not started cannot be finished.
        Diagnosis.waitFor(diagnosis::isInDiagnose);
        diagnosis.finishDiagnose();
        diagnosis.onDestroy();
    }

    private static void confirmVehicle(String vin) throws Exception {
        // The call goes through the static HealthDiagManager.instance, so it works only after a
        // check has set that instance. The code "5" is the page's vehicle check command.
        HealthDiagManager.instance.openUsageScreen("5", vin);
        HealthDiagnoseActivity check = Robolectric.buildActivity(HealthDiagnoseActivity.class, Home.started()).setup().get();
        Home.tap(check.getWindow().getDecorView(), "Confirm");
    }
}
