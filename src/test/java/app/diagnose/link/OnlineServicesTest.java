/*
 * Runs an installed BENZ diagnosis under Robolectric and sends it numbered online requests, each a
 * Bundle whose RequestCode picks the service, checking what the activity sends back to the
 * diagnostic software. startDiagnosis swaps the activity's callback service for one that records
 * every answer as "type:data" in the answers list, and assertAnswer waits for and takes them
 * oldest first, so checks must follow the order of the requests. Server packages are made with
 * addPackage, and each folder or file a test adds to the server is listed in packages and removed
 * recursively after the test, together with the static VIN reset.
 */
package app.diagnose.link;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.renvenix.diagnosemodule.bean.BasicDiagDownloadFileBean;
import com.renvenix.diagnosemodule.bean.BasicMultFileDownLoadBean;
import com.renvenix.diagnosemodule.bean.BasicOnlineArithBean;
import com.renvenix.diagnosemodule.bean.BasicOnlineCodeLib;
import com.renvenix.diagnosemodule.utils.DiagnoseConstants;
import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.diagnose.DiagnoseActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.core.main.utils.repository.DiagnoseDatabase;
import app.core.pro.widget.dialog.LoadingDialog2;
import app.core.pro.widget.dialog.MessageDialog;
import launcher.AppHost;
import server.CloudServer;

/** The online services the running diagnostic software asks for, answered from the server's package folder. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi")
public class OnlineServicesTest {
    /** What goes back to the diagnostic software: type and data of each answer. */
    private final List<String> answers = new ArrayList<String>();
    /**
     * Files and folders added to the server's packages folder during a test; endBackgroundWork
     * deletes each one recursively so later tests start from the same server contents.
     */
    private final List<File> packages = new ArrayList<File>();

    @After
    public void endBackgroundWork() throws Exception {
        AppHost.settle();
        for (File file : packages) {
            delete(file);
        }
        // The VIN is a static field that one test sets for request 600030; it is reset so no other
        // test sees it.
        DiagnoseConstants.VIN_CODE = "";
    }

    @Test
    public void eachOnlineRequestGetsTheServersComputedAnswer() throws Exception {
        CloudServer server = AppHost.startServer();
        // A sub-package whose parent is BENZ, which request 60041 looks up by divisionSoftId.
        addPackage(server, "BENZ_ABS_V1.30", "{\"softId\":\"1002\",\"softPackageId\":\"BENZ_ABS\","
                + "\"version\":\"V1.30\",\"type\":4,\"parent\":\"BENZ\"}");
        DiagnoseActivity diagnosis = olderBenzOffersItsUpdate(server);
        Context app = RuntimeEnvironment.getApplication();
        // The file goes into the BENZ_V10.20 folder that olderBenzOffersItsUpdate creates, so
        // request 60009 has a version file to download.
        Files.write(new File(server.packagesDir(), "BENZ_V10.20/ECU_FLASH.bin").toPath(), "flash data".getBytes(StandardCharsets.US_ASCII));

        // 600026: the server has V10.20 of the installed V10.10; the user keeps diagnosing
        MessageDialog update = (MessageDialog) ShadowDialog.getLatestDialog();
        assertEquals(diagnosis.getString(R.string.onlineprogramming_need_update_diag_soft), update.messageView.getText().toString());
        // Declining the update leaves the diagnosis running, and the activity answers the 600026
        // request with an empty type-82 answer.
        update.negativeButton.performClick();
        assertAnswer("82:");

        // 60041: the newest version of the software's sub-package
        Bundle division = request(60041);
        division.putString("softid", "BENZ");
        division.putString("divisionSoftId", "BENZ_ABS");
        diagnosis.startRequest(division);
        assertAnswer("107:\0\0V1.30\0");

        // 60040 on the tablet edition: the newest version among the tablet's software versions
        AppHost.settings().edit().putBoolean("flag_isPadEdition", true).commit();
        // The tablet flag is written to settings and then reloaded into the application, so it
        // applies to the following 60040 request.
        GDApplication.loadFlags(app);
        Bundle latest = request(60040);
        // Given in lower case, yet the answer below still names V10.20 of the BENZ package.
        latest.putString("softid", "benz");
        diagnosis.startRequest(latest);
        assertAnswer("107:\0\0V10.20\0");

        // 60009: the programming file of the software version, saved where the software wants it
        File target = new File(app.getFilesDir(), "DIAGNOSTIC/ECU_FLASH.bin");
        BasicDiagDownloadFileBean file = new BasicDiagDownloadFileBean();
        file.setSoftID("BENZ");
        file.setFileVersion("V10.20");
        file.setLocalpath(target.getPath());
        ArrayList<BasicDiagDownloadFileBean> files = new ArrayList<BasicDiagDownloadFileBean>();
        files.add(file);
        Bundle download = request(60009);
        download.putSerializable("data", files);
        // The file list travels in the Bundle as a serializable ArrayList under "data"; the answer
        // is checked first and then the bytes at the requested local path.
        diagnosis.startRequest(download);
        assertAnswer("93:\0\0");
        assertEquals("flash data", new String(Files.readAllBytes(target.toPath()), StandardCharsets.US_ASCII));
    }

    @Test
    public void okOnTheUpdateDialogEndsTheDiagnosis() throws Exception {
        DiagnoseActivity diagnosis = olderBenzOffersItsUpdate(AppHost.startServer());
        ((MessageDialog) ShadowDialog.getLatestDialog()).positiveButton.performClick();
        // the diagnosis ends: the user goes on to update its software
        assertTrue(Diagnosis.waitFor(diagnosis::isFinishing));
        assertFalse(diagnosis.isInDiagnose());
        assertTrue(answers.isEmpty());
    }

    @Test
    public void theDiagnosisLooksUpHelpDataStreamsMenuFilesAndItsVehicleAndIsRefusedAKeyCalculation() throws Exception {
        CloudServer server = AppHost.startServer();
        File benz = addPackage(server, "BENZ_V10.20", "{\"softId\":\"1001\",\"softPackageId\":\"BENZ\","
                + "\"version\":\"V10.20\",\"type\":3,\"file\":\"BENZ_V10.20.zip\"}");
        new File(benz, "MENU1").mkdirs();
        Files.write(new File(benz, "MENU1/ECU.dat").toPath(), "menu data".getBytes(StandardCharsets.US_ASCII));
        // Registered for cleanup before being written, so they are removed even if the test fails
        // partway.
        packages.add(new File(server.packagesDir(), "online.json"));
        packages.add(new File(server.packagesDir(), "vehicles.json"));
        Files.write(new File(server.packagesDir(), "online.json").toPath(), ("{\"helps\":{\"0001\":\"Check the wiring\"},"
                + "\"dataStreams\":{\"BENZ\":[{\"id\":\"00000102\",\"title\":\"Engine speed\",\"unit\":\"rpm\"}]}}")
                .getBytes(StandardCharsets.UTF_8));
        Files.write(new File(server.packagesDir(), "vehicles.json").toPath(),
                "[{\"vin\":\"WDD2050001\",\"autoCode\":\"BENZ\",\"model\":\"Classe É\"}]".getBytes(StandardCharsets.UTF_8));
        DiagnoseActivity diagnosis = startDiagnosis();

        // 600015, help of a fault code: the server's text is shown, then the software goes on
        BasicOnlineCodeLib code = new BasicOnlineCodeLib();
        code.setCodeID("P0100");
        code.setHelpID("0001");
        ArrayList<BasicOnlineCodeLib> codes = new ArrayList<BasicOnlineCodeLib>();
        codes.add(code);
        Bundle help = request(600015);
        help.putString("data_type", "83");
        help.putSerializable("data", codes);
        diagnosis.startRequest(help);
        assertTrue(Diagnosis.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MessageDialog
                && ShadowDialog.getLatestDialog().isShowing()));
        MessageDialog shown = (MessageDialog) ShadowDialog.getLatestDialog();
        assertEquals("Check the wiring", shown.messageView.getText().toString());
        // Only after the help dialog is confirmed does the software receive its answer.
        shown.positiveButton.performClick();
        assertAnswer("82:");

        // 600035: the ids of the software's data streams
        Bundle streams = request(600035);
        streams.putString("softid", "BENZ");
        diagnosis.startRequest(streams);
        assertAnswer("82:\0\0\5\1\0\0\1\2");

        // 600037: the menu's files, unzipped into the software's folder
        BasicMultFileDownLoadBean menu = new BasicMultFileDownLoadBean();
        menu.setLocalMenu("/MENU1");
        Bundle files = request(600037);
        files.putSerializable("data", menu);
        diagnosis.startRequest(files);
        assertAnswer("82:");
        File unzipped = new File(DiagnoseConstants.DIAGNOSE_LIB_PATH, "MENU1/ECU.dat");
        assertEquals("menu data", new String(Files.readAllBytes(unzipped.toPath()), StandardCharsets.US_ASCII));

        // 600030: the partner service's data of the vehicle whose VIN the software read, whole in its UTF-8 bytes,
        // and the wait dialog closes
        DiagnoseConstants.VIN_CODE = "WDD2050001";
        diagnosis.startRequest(request(600030));
        assertTrue(Diagnosis.waitFor(() -> !answers.isEmpty()));
        // substring(3) drops the "82:" prefix; ISO-8859-1 turns each char back into exactly the
        // byte that was sent.
        byte[] vehicle = answers.remove(0).substring(3).getBytes(StandardCharsets.ISO_8859_1);
        // Bytes 1 and 2 form a big-endian length, e.g. 0x00 and 0x40 give 64; the JSON is read
        // from offset 3 for that length minus 1 bytes.
        String json = new String(vehicle, 3, ((vehicle[1] & 0xFF) << 8 | vehicle[2] & 0xFF) - 1, StandardCharsets.UTF_8);
        assertTrue(json, json.contains("\"autoCode\":\"BENZ\"") && json.contains("\"model\":\"Classe É\"") && json.endsWith("}"));
        // Running pending main-thread tasks lets the wait dialog's dismissal happen before it is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog() instanceof LoadingDialog2 && ShadowDialog.getLatestDialog().isShowing());

        // 600016: the online calculation of a key is refused (code 403 in the answer's last byte)
        BasicOnlineArithBean arith = new BasicOnlineArithBean();
        arith.setSoftID("BENZ");
        arith.setHexData("0102");
        Bundle calculation = request(600016);
        calculation.putSerializable("data", arith);
        diagnosis.startRequest(calculation);
        // Only the low 8 bits of 403 fit in the byte: 403 is 256 + 147, so the last char is 147.
        assertAnswer("82:\0\0\1" + (char) (403 & 0xFF));
    }

    /** The connector on the serial port, an installed software, its diagnosis running; the software's answers recorded. */
    private DiagnoseActivity startDiagnosis() throws Exception {
        // Connector chosen by serial and linked over the serial port, so the diagnosis can start
        // without a network connector.
        Diagnosis.selectConnector(Diagnosis.SERIAL, true);
        AppHost.settings().edit().putBoolean("link_mode_serialport_switch", true).commit();
        DiagnoseActivity diagnosis = Diagnosis.start("BENZ");
        // The callback service is replaced only after the diagnosis is running, so requests sent
        // from now on are recorded.
        assertTrue(Diagnosis.waitFor(diagnosis::isInDiagnose));
        // the diagnostic software takes the answers (they are not written to the connector, which answers none)
        diagnosis.getDiagnoseCallback().service = new DiagnoseCallback.DiagnoseService() {
            @Override
            public int getMode() {
                // Mode 0 is the value this recording service always reports to the activity.
                return 0;
            }

            @Override
            public void send(String type, byte[] data, int mode) {
                // ISO-8859-1 maps every byte to one char, so expected answers can be written as
                // strings with escapes like \0.
                answers.add(type + ":" + new String(data, StandardCharsets.ISO_8859_1));
            }
        };
        return diagnosis;
    }

    /** BENZ V10.10 installed and diagnosing, V10.20 on the server: the software's 600026 request offers the update. */
    private DiagnoseActivity olderBenzOffersItsUpdate(CloudServer server) throws Exception {
        addPackage(server, "BENZ_V10.20", "{\"softId\":\"1001\",\"softPackageId\":\"BENZ\","
                + "\"version\":\"V10.20\",\"type\":3,\"file\":\"BENZ_V10.20.zip\"}");
        Context app = RuntimeEnvironment.getApplication();
        // Records V10.10 as the installed BENZ version under softId 1001, the same softId as the
        // V10.20 package, so 600026 finds a newer version on the server.
        DiagnoseDatabase.getInstance(app).saveVersionPath(Diagnosis.SERIAL, "BENZ",
                new File(app.getFilesDir(), "BENZ/V10.10").getPath(), "1001");
        DiagnoseActivity diagnosis = startDiagnosis();
        diagnosis.startRequest(request(600026));
        assertTrue(Diagnosis.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MessageDialog
                && ShadowDialog.getLatestDialog().isShowing()));
        return diagnosis;
    }

    private static Bundle request(int code) {
        Bundle bundle = new Bundle();
        // Each request carries only its RequestCode; callers add the other keys the service needs.
        bundle.putInt("RequestCode", code);
        return bundle;
    }

    private void assertAnswer(String expected) throws Exception {
        // On timeout the message lists everything answered so far; the oldest answer is then
        // removed, so answers are consumed in order.
        assertTrue("answered: " + answers, Diagnosis.waitFor(() -> !answers.isEmpty()));
        assertEquals(expected, answers.remove(0));
    }

    private static void delete(File file) {
        // listFiles gives null for a plain or missing file, so the loop ends and only that file
        // itself is deleted.
        File[] children = file.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            delete(children[i]);
        }
        file.delete();
    }

    private File addPackage(CloudServer server, String folder, String description) throws Exception {
        File dir = new File(server.packagesDir(), folder);
        dir.mkdirs();
        // Listed for cleanup at once, so the folder is deleted after the test even if a later step
        // fails.
        packages.add(dir);
        Files.write(new File(dir, "package.json").toPath(), description.getBytes(StandardCharsets.UTF_8));
        // A three-byte archive named after the folder, matching a "file" value such as
        // BENZ_V10.20.zip in the description.
        Files.write(new File(dir, folder + ".zip").toPath(), new byte[] {1, 2, 3});
        return dir;
    }
}
