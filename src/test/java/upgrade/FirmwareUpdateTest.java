/*
 * Drives the connector firmware repair end to end and checks that the system package arrives at
 * the connector's FTP side before the connector enters update mode. The package can reach the
 * expected path in two ways: written directly by download, or installed from a package served by
 * the upgrade centre. openRepair links the connector and opens the repair screen, and
 * assertStartSends taps start and waits for the UPDATE stage. Each path that starts a repair then
 * puts the updater back to INIT and finishes the fix, so no progress watch outlives the test.
 * Other tests cover diagnosis being refused during the update, a missing package, and an address
 * where nothing accepts the upload.
 */
package upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import app.diagnose.link.Diagnosis;
import app.physics.DeviceConnectManager;

import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.diagnose.DiagnoseActivity;
import com.renvenix.x431pro.activity.mine.FirmwareFixFragment;
import com.renvenix.x431pro.activity.mine.Smartbox30SystemUpdateActivity;

import firmware.update.smartbox.FirmwareUpdater;

import home.Home;

import launcher.AppHost;

import com.renvenix.vci.VciDevice;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The connector firmware update: the downloaded system package is sent over FTP to the connector
 * (the connector stand-in's FTP side on this machine), then the update order over its link.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi")
public class FirmwareUpdateTest {
    @After
    public void endBackgroundWork() throws Exception {
        AppHost.settle();
    }

    @Test
    public void theSystemPackageIsSentAndTheConnectorEntersUpdateMode() throws Exception {
        // The same text serves as the package written to disk and as the expected received
        // content, so the check passes only if those bytes reach the connector unchanged.
        assertRepairSends("system", "system");
    }

    @Test
    public void theRepairSendsTheSystemPackageTheUpgradeCentreInstalled() throws Exception {
        UpgradeCentre.prepare();
        // A type 5 package whose zip holds one entry at the update folder's system.zip path, with
        // the text "installed system" as its content.
        UpgradeCentre.addPackage("SMARTBOX30_SYSTEM_V1.10", "{\"softId\":\"5001\",\"softPackageId\":\"SMARTBOX30_SYSTEM\","
                + "\"softName\":\"Connector system\",\"version\":\"V1.10\",\"type\":5}",
                "Smartbox3_System_Update_File/update/system.zip", "installed system");
        Activity upgrade = UpgradeCentre.open();
        View root = upgrade.getWindow().getDecorView();
        UpgradeCentre.waitFor("the list", () -> UpgradeCentre.findText(root, "Connector system") != null);
        // Ticks the row's checkbox by finding the row that holds the name label, since the
        // checkbox itself carries no text to search for.
        UpgradeCentre.row(UpgradeCentre.findText(root, "Connector system")).findViewById(R.id.cbox_item).performClick();
        UpgradeCentre.click(UpgradeCentre.findText(root, upgrade.getString(R.string.upgrade_download_txt)));
        // "Installed 1 of 1" means the single ticked package was unpacked. After that, system.zip
        // on disk holds the zip entry's text.
        UpgradeCentre.waitFor("the install result", () -> UpgradeCentre.findText(root, "Installed 1 of 1") != null);
        // A null package skips the direct download, so the only system.zip present is the one the
        // install left.
        assertRepairSends(null, "installed system");
    }

    @Test
    public void theRepairOpenedRightAfterTheStartShowsTheSavedSerialAndSends() throws Exception {
        // Clearing the singleton means getInstance builds a fresh manager with no connection, as
        // after a process start.
        ReflectionHelpers.setStaticField(DeviceConnectManager.class, "instance", null); // a new process: no link yet
        Home.prepare(UpgradeCentre.SERIAL, true);
        download("system");
        MainActivity host = AppHost.startMain();
        Home.tap(host, "Personal centre");
        Activity mine = AppHost.current(host);
        Home.tap(mine.getWindow().getDecorView(), "Firmware fix");
        // Nothing in this test calls connectDevice, so the serial shown here comes from the saved
        // settings alone.
        assertNotNull("the connector's serial is shown",
                UpgradeCentre.findText(mine.getWindow().getDecorView(), UpgradeCentre.SERIAL));
        assertTrue("the repair may be started", mine.findViewById(R.id.btn_fix_start).isEnabled());
        assertStartSends(mine, "system");
    }

    @Test
    public void aVehicleTappedDuringTheRepairIsNotDiagnosed() throws Exception {
        Home.prepare(UpgradeCentre.SERIAL, true);
        download("system");
        MainActivity host = AppHost.startMain();
        Home.tap(host, "Personal centre");
        Activity mine = AppHost.current(host);
        Home.tap(mine.getWindow().getDecorView(), "Firmware fix");
        UpgradeCentre.click(mine.findViewById(R.id.btn_fix_start));
        FirmwareFixFragment fragment = (FirmwareFixFragment) mine.getFragmentManager()
                .findFragmentByTag(FirmwareFixFragment.class.getName());
        try {
            // The UPDATE stage is reached only after the file was sent, so the vehicle tap below
            // happens mid-update.
            UpgradeCentre.waitFor("the update mode", () -> fragment.firmwareUpdater.getStage() == FirmwareUpdater.UpdateStage.UPDATE);
            // the user goes to the home screen and taps a vehicle while the connector updates
            DiagnoseActivity diagnosis = Diagnosis.tapVehicle("BENZ");
            Dialog refusal = ShadowDialog.getLatestDialog();
            // The refusal is the latest dialog shown, and its window must contain the localized
            // "forbid diagnose" message.
            assertTrue(AppHost.texts(refusal.getWindow().getDecorView()).contains(
                    diagnosis.getString(R.string.msg_forbid_diagnose_with_fireware_repair)));
            assertFalse(diagnosis.isInDiagnose());
        } finally {
            // ends the progress watch, which would run for the connector's five-minute update
            fragment.firmwareUpdater.setStage(FirmwareUpdater.UpdateStage.INIT);
            FirmwareFixFragment.onFixFinished(fragment, false);
        }
    }

    @Test
    public void theRepairWithoutADownloadedPackageSaysSoAndMayStartAgain() throws Exception {
        // No download runs in this test, and the link is reset as after a fresh start.
        ReflectionHelpers.setStaticField(DeviceConnectManager.class, "instance", null);
        Home.prepare(UpgradeCentre.SERIAL, true);
        MainActivity host = AppHost.startMain();
        Home.tap(host, "Personal centre");
        Activity mine = AppHost.current(host);
        Home.tap(mine.getWindow().getDecorView(), "Firmware fix");
        UpgradeCentre.click(mine.findViewById(R.id.btn_fix_start));
        assertNotNull(UpgradeCentre.findText(mine.getWindow().getDecorView(), mine.getString(R.string.scp_upgrade_no_software)));
        // The start button being enabled again shows that the failed attempt released the screen.
        assertTrue(mine.findViewById(R.id.btn_fix_start).isEnabled());
    }

    /** The repair started with the system package (downloaded unless null) sends the expected file to the connector's FTP side. */
    private static void assertRepairSends(String systemPackage, String expected) throws Exception {
        // A null address leaves connector_address unset in the settings, so the connection uses
        // its default target.
        assertStartSends(openRepair(null, systemPackage), expected);
    }

    /** Start on the open repair screen sends the expected file to the connector's FTP side. */
    private static void assertStartSends(Activity activity, String expected) throws Exception {
        // Starts as null so that the finally block cleans up only once the fragment was actually
        // found.
        FirmwareFixFragment fragment = null;
        try {
            UpgradeCentre.click(activity.findViewById(R.id.btn_fix_start));
            fragment = (FirmwareFixFragment) activity.getFragmentManager()
                    .findFragmentByTag(FirmwareFixFragment.class.getName());
            FirmwareUpdater updater = fragment.firmwareUpdater;
            UpgradeCentre.waitFor("the update mode", () -> updater.getStage() == FirmwareUpdater.UpdateStage.UPDATE);
            // The name passed here matches the file name download writes, so both sides agree on
            // system.zip.
            File received = VciDevice.receivedFile("system.zip");
            // download wrote UTF-8 text, so decoding the received bytes as UTF-8 gives back the
            // exact string if nothing changed in transit.
            assertEquals(expected, new String(Files.readAllBytes(received.toPath()), StandardCharsets.UTF_8));
        } finally {
            if (fragment != null) {
                // ends the progress watch, which would run for the connector's five-minute update
                fragment.firmwareUpdater.setStage(FirmwareUpdater.UpdateStage.INIT);
                FirmwareFixFragment.onFixFinished(fragment, false);
            }
        }
    }

    @Test
    public void aConnectorThatTakesNoFileStopsTheUpdate() throws Exception {
        // freePort returns a port whose socket is already closed, so nothing listens at this
        // address and the upload cannot succeed.
        Activity activity = openRepair("127.0.0.1:" + freePort());
        View root = activity.getWindow().getDecorView();
        View start = root.findViewById(R.id.btn_fix_start);
        UpgradeCentre.click(start);
        // Waits, for at most twenty seconds, until the send-failed message is shown.
        UpgradeCentre.waitFor("the upload to fail", () -> UpgradeCentre.findText(root,
                activity.getString(R.string.system_upgrade_send_file_failed)) != null);
        assertTrue("the repair may be started again", start.isEnabled());
    }

    private static Activity openRepair(String connectorAddress) throws Exception {
        return openRepair(connectorAddress, "system");
    }

    /**
     * The linked connector (device stand-in) at this address (null: its own file side, as the host
     * points at it), its system package downloaded (unless null), the repair screen open.
     */
    private static Activity openRepair(String connectorAddress, String systemPackage) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The server is started and the serial saved before connecting, so the repair screen can
        // show the serial.
        AppHost.startServer();
        AppHost.settings().edit().putString("serialNo", UpgradeCentre.SERIAL).commit();
        // The address is written only when given. Otherwise any value already in the settings
        // stays in place.
        if (connectorAddress != null) {
            AppHost.settings().edit().putString("connector_address", connectorAddress).commit();
        }
        DeviceConnectManager.getInstance().connectDevice(context, true);
        if (systemPackage != null) {
            download(systemPackage);
        }
        // setup runs create, start and resume, so the screen is fully laid out before the serial
        // text is searched for.
        Activity activity = Robolectric.buildActivity(Smartbox30SystemUpdateActivity.class).setup().get();
        assertNotNull("the connector's serial is shown",
                UpgradeCentre.findText(activity.getWindow().getDecorView(), UpgradeCentre.SERIAL));
        return activity;
    }

    /** The connector's system package as the download leaves it. */
    private static void download(String systemPackage) throws Exception {
        // The path comes from FirmwareUpdater itself, so the file lands exactly where the repair
        // looks for the serial's system.zip.
        File systemZip = new File(FirmwareUpdater.getSystemUpdateFilePath(RuntimeEnvironment.getApplication(),
                UpgradeCentre.SERIAL, "system.zip"));
        // mkdirs creates the serial's update folders, which do not exist on a fresh device.
        systemZip.getParentFile().mkdirs();
        UpgradeCentre.write(systemZip, systemPackage);
    }

    public static int freePort() throws Exception {
        // Port 0 lets the operating system choose a free port. Closing the socket on return leaves
        // that port with no listener.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }
}
