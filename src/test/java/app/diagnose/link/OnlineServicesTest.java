package app.diagnose.link;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;

import com.renvenix.diagnosemodule.bean.BasicDiagDownloadFileBean;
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
import app.core.pro.widget.dialog.MessageDialog;
import launcher.AppHost;
import server.CloudServer;

/** The online services the running diagnostic software asks for, answered from the server's package folder. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi")
public class OnlineServicesTest {
    /** What goes back to the diagnostic software: type and data of each answer. */
    private final List<String> answers = new ArrayList<String>();
    private final List<File> packages = new ArrayList<File>();

    @After
    public void endBackgroundWork() throws Exception {
        AppHost.settle();
        for (File dir : packages) {
            for (File file : dir.listFiles()) {
                file.delete();
            }
            dir.delete();
        }
    }

    @Test
    public void eachOnlineRequestGetsTheServersComputedAnswer() throws Exception {
        CloudServer server = AppHost.startServer();
        Diagnosis.selectConnector(Diagnosis.SERIAL, true);
        AppHost.settings().edit().putBoolean("link_mode_serialport_switch", true).commit();
        File benz = addPackage(server, "BENZ_V10.20", "{\"softId\":\"1001\",\"softPackageId\":\"BENZ\","
                + "\"version\":\"V10.20\",\"type\":3,\"file\":\"BENZ_V10.20.zip\"}");
        Files.write(new File(benz, "ECU_FLASH.bin").toPath(), "flash data".getBytes(StandardCharsets.US_ASCII));
        addPackage(server, "BENZ_ABS_V1.30", "{\"softId\":\"1002\",\"softPackageId\":\"BENZ_ABS\","
                + "\"version\":\"V1.30\",\"type\":4,\"parent\":\"BENZ\"}");
        Context app = RuntimeEnvironment.getApplication();
        DiagnoseDatabase.getInstance(app).saveVersionPath(Diagnosis.SERIAL, "BENZ",
                new File(app.getFilesDir(), "BENZ/V10.10").getPath(), "1001");
        DiagnoseActivity diagnosis = Diagnosis.start("BENZ");
        assertTrue(Diagnosis.waitFor(diagnosis::isInDiagnose));
        DiagnoseCallback.DiagnoseService software = diagnosis.getDiagnoseCallback().service;
        diagnosis.getDiagnoseCallback().service = new DiagnoseCallback.DiagnoseService() {
            @Override
            public int getMode() {
                return software.getMode();
            }

            @Override
            public void send(String type, byte[] data, int mode) {
                answers.add(type + ":" + new String(data, StandardCharsets.ISO_8859_1));
                software.send(type, data, mode);
            }
        };

        // 600026: the server has V10.20 of the installed V10.10; the user keeps diagnosing
        diagnosis.startRequest(request(600026));
        assertTrue(Diagnosis.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MessageDialog
                && ShadowDialog.getLatestDialog().isShowing()));
        MessageDialog update = (MessageDialog) ShadowDialog.getLatestDialog();
        assertEquals(diagnosis.getString(R.string.onlineprogramming_need_update_diag_soft), update.messageView.getText().toString());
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
        GDApplication.loadFlags(app);
        Bundle latest = request(60040);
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
        diagnosis.startRequest(download);
        assertAnswer("93:\0\0");
        assertEquals("flash data", new String(Files.readAllBytes(target.toPath()), StandardCharsets.US_ASCII));
    }

    private static Bundle request(int code) {
        Bundle bundle = new Bundle();
        bundle.putInt("RequestCode", code);
        return bundle;
    }

    private void assertAnswer(String expected) throws Exception {
        assertTrue("answered: " + answers, Diagnosis.waitFor(() -> !answers.isEmpty()));
        assertEquals(expected, answers.remove(0));
    }

    private File addPackage(CloudServer server, String folder, String description) throws Exception {
        File dir = new File(server.packagesDir(), folder);
        dir.mkdirs();
        packages.add(dir);
        Files.write(new File(dir, "package.json").toPath(), description.getBytes(StandardCharsets.UTF_8));
        Files.write(new File(dir, folder + ".zip").toPath(), new byte[] {1, 2, 3});
        return dir;
    }
}
