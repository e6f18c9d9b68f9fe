/*
 * Robolectric tests that follow a diagnosis start through the connector link: Bluetooth, Wi-Fi,
 * wired USB and serial port. They also cover a link that fails and ends on `BluetoothActivity`,
 * the checks made before a diagnosis, and a firmware update sent before the diagnosis runs.
 * Several kinds of state outlive a single test: the `DeviceConnectManager` singleton's `linkMode`,
 * the static `VciDevice` connectors, the "settings" preferences set through `AppHost`, and the
 * shadowed Bluetooth adapter. For that reason, switched-off connectors and running firmware
 * updates are reset in finally blocks, and `AppHost.settle` runs after each test. The private
 * helpers at the end set up the link choice and the tablet's network, then run a diagnosis and
 * check the link mode it used.
 */
package app.diagnose.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.view.KeyEvent;
import android.view.View;

import com.renvenix.vci.VciDevice;
import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.bluetooth.BluetoothActivity;
import com.renvenix.x431pro.activity.bluetooth.DownloadBinActivity;
import com.renvenix.x431pro.activity.diagnose.DiagnoseActivity;
import com.renvenix.x431pro.activity.mine.FirmwareFixFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import app.diagnose.link.dialog.DiagnoseWaitDialog;
import app.physics.DeviceConnectManager;
import app.physics.utils.DeviceStore;
import firmware.update.smartbox.FirmwareUpdater;
import home.Home;
import launcher.AppHost;
import common.app.device.VersionManager;
import com.renvenix.vci.VciDevice;

/** Connecting the connector from a diagnosis start: each link mode, a failed link, the checks before the diagnosis, its firmware. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi")
public class ConnectorLinkTest {
    /**
     * A page description passed to `Diagnosis.run` together with the software id: a bean name
     * followed by JSON with "content" and "arrCodeData". The same literal also appears written out
     * in two of the tests below.
     */
    private static final String DOOR_CODING = "BasicVWCodeWindowBean {\"content\":\"Door coding\",\"arrCodeData\":[10]}";

    /**
     * JUnit runs this after every test, failed ones included, so work still running from one test
     * cannot spill into the next.
     */
    @After
    public void endBackgroundWork() throws Exception {
        AppHost.settle();
    }

    @Test
    public void aWifiLinkChosenByTheUserEndsInTheDiagnosis() throws Exception {
        Diagnosis.selectConnector(Diagnosis.SERIAL, true);
        // The link is chosen first, and only then is the tablet put on a Wi-Fi network.
        chooseWifiLink();
        tabletOn(NetworkCapabilities.TRANSPORT_WIFI);
        assertDiagnosed(DeviceConnectManager.LINK_MODE_WIFI);
    }

    @Test
    public void aVehiclesTapFromTheHostIsDiagnosedOverThePairedConnector() throws Exception {
        // No connector is selected here, so the run is expected to fall back to the Bluetooth
        // link.
        DiagnoseActivity diagnosis = Diagnosis.run("BENZ", DOOR_CODING);
        assertTrue(Diagnosis.waitFor(diagnosis::isInDiagnose));
        assertEquals(DeviceConnectManager.LINK_MODE_BLUETOOTH, DeviceConnectManager.getInstance().linkMode);
    }

    @Test
    public void theRemoteDiagnosisTileDuringADiagnosisLeadsBackToIt() throws Exception {
        DiagnoseActivity diagnosis = Diagnosis.run("BENZ", DOOR_CODING);
        assertTrue(Diagnosis.waitFor(diagnosis::isInDiagnose));
        // the user goes to the home screen and taps the remote diagnosis while the diagnosis runs
        MainActivity host = AppHost.startMain();
        // The fragment is captured before the tap, so the `assertSame` below can prove the running
        // page was kept and not rebuilt.
        android.app.Fragment page = diagnosis.getFragmentManager().findFragmentById(R.id.layout_fragment_contanier);
        Home.tap(host, "Remote diagnosis");
        // `AppHost.follow` resolves the started intent against the running screen. It must return
        // the very same instance, which means no second `DiagnoseActivity` was made.
        assertSame("the running screen", diagnosis, AppHost.follow(shadowOf(host).getNextStartedActivity(), diagnosis));
        assertTrue(diagnosis.isInDiagnose());
        assertSame("with its page", page, diagnosis.getFragmentManager().findFragmentById(R.id.layout_fragment_contanier));
        // the host's diagnosis tab leads to it as well
        host.selectTab(R.id.btn_diagnose);
        assertSame(diagnosis, AppHost.follow(shadowOf(host).getNextStartedActivity(), diagnosis));
        assertTrue(diagnosis.isInDiagnose());
        // The diagnosis is ended and then destroyed by hand, since no activity controller drives
        // this screen's lifecycle here.
        diagnosis.finishDiagnose();
        diagnosis.onDestroy();
    }

    @Test
    public void aLinkChosenAfterADiagnosisIsTheNextDiagnosisLink() throws Exception {
        DiagnoseActivity first = Diagnosis.run("BENZ", DOOR_CODING);
        assertTrue(Diagnosis.waitFor(first::isInDiagnose));
        // the user leaves the diagnosis (its Bluetooth link stays open) and picks Wi-Fi in the link manager
        first.finishDiagnose();
        first.onDestroy();
        chooseWifiLink();
        tabletOn(NetworkCapabilities.TRANSPORT_WIFI);
        DiagnoseActivity next = Diagnosis.tapAgain("BENZ");
        assertTrue(Diagnosis.waitFor(next::isInDiagnose));
        assertEquals(DeviceConnectManager.LINK_MODE_WIFI, DeviceConnectManager.getInstance().linkMode);
    }

    @Test
    public void aProductWithTheWifiLinkConnectsOverWifiAndDoesNotAskForTheLinkAgain() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // `commit()` writes synchronously, so the Wi-Fi link setting is stored before
        // `Diagnosis.run` reads it.
        AppHost.settings().edit().putBoolean(DeviceStore.KEY_WIFI_LINK, true).commit();
        tabletOn(NetworkCapabilities.TRANSPORT_WIFI);
        DiagnoseActivity first = Diagnosis.run("BENZ", DOOR_CODING);
        assertTrue(Diagnosis.waitFor(first::isInDiagnose));
        assertEquals(DeviceConnectManager.LINK_MODE_WIFI, DeviceConnectManager.getInstance().linkMode);
        // the user leaves the diagnosis and taps the vehicle again
        first.finishDiagnose();
        first.onDestroy();
        DiagnoseActivity next = Diagnosis.tapAgain("BENZ");
        assertTrue(Diagnosis.waitFor(next::isInDiagnose));
        assertEquals(DeviceConnectManager.LINK_MODE_WIFI, DeviceConnectManager.getInstance().linkMode);
        // The expected prompt is built from the same resource and the same arguments the screen
        // would use, so `contains` needs an exact text match.
        String ask = context.getString(R.string.text_link_mode_wifi_bluetooth_select_tips,
                Diagnosis.SERIAL, context.getString(R.string.text_dpu_link_manager));
        // `getLatestDialog` may return null. The check passes when no dialog was shown, or when
        // the latest dialog lacks the prompt; earlier dialogs are not inspected.
        Dialog shown = ShadowDialog.getLatestDialog();
        assertFalse(shown != null && AppHost.texts(shown.getWindow().getDecorView()).contains(ask));
    }

    @Test
    public void anotherLinkChosenDuringADiagnosisConnectsItAndTheDiagnosisGoesOn() throws Exception {
        Diagnosis.selectConnector(Diagnosis.SERIAL, true);
        DiagnoseActivity diagnosis = Diagnosis.start("BENZ");
        assertTrue(Diagnosis.waitFor(diagnosis::isInDiagnose));
        assertEquals(DeviceConnectManager.LINK_MODE_BLUETOOTH, DeviceConnectManager.getInstance().linkMode);
        // The network becomes Wi-Fi while the Bluetooth diagnosis is already running, and only
        // after that is the new link chosen.
        tabletOn(NetworkCapabilities.TRANSPORT_WIFI);
        chooseWifiLink();
        String message = diagnosis.getString(R.string.connect_auto_change_usb_to_wifi_tip_message);
        // the wait dialog tells of the change (it closes again once the new link is up)
        assertTrue(Diagnosis.waitFor(() -> AppHost.texts(diagnosis.getWaitDialog().getWindow().getDecorView()).contains(message)));
        assertEquals(DeviceConnectManager.LINK_MODE_WIFI, DeviceConnectManager.getInstance().linkMode);
        // The link mode has switched, and the diagnosis is still running on the new link.
        assertTrue(diagnosis.isInDiagnose());
    }

    @Test
    public void aBluetoothLinkWithBluetoothOffFailsAndOpensTheBluetoothScreen() throws Exception {
        Diagnosis.openChoice("BENZ", DOOR_CODING);
        // the user switches the tablet's Bluetooth off before the vehicle's tap
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        DiagnoseActivity diagnosis = Diagnosis.tapAgain("BENZ");
        // `peekNextStartedActivity` leaves the intent in the queue, so `getNextStartedActivity`
        // can take it on the next line.
        assertTrue(Diagnosis.waitFor(() -> shadowOf(diagnosis).peekNextStartedActivity() != null));
        Intent told = shadowOf(diagnosis).getNextStartedActivity();
        assertEquals(BluetoothActivity.class.getName(), told.getComponent().getClassName());
        assertFalse(diagnosis.isInDiagnose());
        assertFalse(diagnosis.getWaitDialog().isShowing());
        // A link that failed still leaves Bluetooth as the recorded link mode.
        assertEquals(DeviceConnectManager.LINK_MODE_BLUETOOTH, DeviceConnectManager.getInstance().linkMode);
        // on the Bluetooth screen the user switches Bluetooth on (the system's request, answered as the system does)
        BluetoothActivity screen = Robolectric.buildActivity(BluetoothActivity.class, told).setup().get();
        Home.tap(screen.getWindow().getDecorView(), screen.getString(R.string.bluetooth_turn_on));
        Intent request = shadowOf(screen).getNextStartedActivity();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.getAction());
        // The adapter is switched on before the RESULT_OK is delivered, so the screen finds
        // Bluetooth enabled when it handles the result.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, null);
        // and chooses the paired connector: it connects, the screen closes and the diagnosis runs
        Home.tap(screen.getWindow().getDecorView(), Diagnosis.SERIAL);
        assertTrue(Diagnosis.waitFor(diagnosis::isInDiagnose));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aConnectorPairedWhileTheBluetoothScreenIsLeftIsShownToChooseOnReturn() throws Exception {
        Diagnosis.openChoice("BENZ", DOOR_CODING);
        // Bluetooth is on but the connector is not paired
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(java.util.Collections.emptySet());
        DiagnoseActivity diagnosis = Diagnosis.tapAgain("BENZ");
        assertTrue(Diagnosis.waitFor(() -> shadowOf(diagnosis).peekNextStartedActivity() != null));
        org.robolectric.android.controller.ActivityController<BluetoothActivity> screen =
                Robolectric.buildActivity(BluetoothActivity.class, shadowOf(diagnosis).getNextStartedActivity()).setup();
        View shown = screen.get().getWindow().getDecorView();
        assertTrue(AppHost.texts(shown).contains(screen.get().getString(R.string.bluetooth_no_paired_connector, Diagnosis.SERIAL)));
        // the user pairs it in the system's Bluetooth settings and comes back
        screen.pause().stop();
        AppHost.pairConnector();
        screen.restart().start().resume();
        // This is the decor view captured before the screen was left, so the tap lands on the list
        // as it stands after `resume`.
        Home.tap(shown, Diagnosis.SERIAL);
        assertTrue(Diagnosis.waitFor(diagnosis::isInDiagnose));
    }

    @Test
    public void bluetoothSwitchedOffAfterADiagnosisOpensTheBluetoothScreenAtTheNextTap() throws Exception {
        DiagnoseActivity first = Diagnosis.run("BENZ", DOOR_CODING);
        assertTrue(Diagnosis.waitFor(first::isInDiagnose));
        first.finishDiagnose();
        first.onDestroy();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        DiagnoseActivity next = Diagnosis.tapAgain("BENZ");
        // The wait ends on either outcome, so a diagnosis that wrongly starts fails the next
        // assertion at once instead of running out the wait.
        assertTrue(Diagnosis.waitFor(() -> next.isInDiagnose() || shadowOf(next).peekNextStartedActivity() != null));
        assertFalse(next.isInDiagnose());
        assertEquals(BluetoothActivity.class.getName(), shadowOf(next).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aDiagnosisLeftByTheBackKeyLetsTheNextTapTellOfAFailedLink() throws Exception {
        DiagnoseActivity first = Diagnosis.run("OBD", "BasicSelectPINBean {\"title\":\"OBD pin scan\","
                + "\"context\":\"Choose the line and its pins\",\"arrPinData\":[{\"snPin\":7,\"enable\":true,\"lineType\":1}]}");
        assertTrue(Diagnosis.waitFor(() -> AppHost.texts(first.getWindow().getDecorView()).contains("Choose the line and its pins")));
        // the user leaves the pin page with the back key, then switches Bluetooth off
        first.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        first.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(first.isFinishing());
        first.onDestroy();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        DiagnoseActivity next = Diagnosis.tapAgain("OBD");
        assertTrue(Diagnosis.waitFor(() -> shadowOf(next).peekNextStartedActivity() != null));
        assertEquals(BluetoothActivity.class.getName(), shadowOf(next).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aConnectorThatDoesNotAnswerGetsNoDiagnosisAndTheUserIsTold() throws Exception {
        // The `VciDevice` connectors are static and are shared by later tests, so the finally
        // block switches this one back on whatever happens.
        VciDevice.get(Diagnosis.SERIAL).setSwitchedOn(false);
        try {
            DiagnoseActivity diagnosis = Diagnosis.tapVehicle("BENZ");
            // the Bluetooth link times out: the Bluetooth screen tells of the failed link
            assertTrue(Diagnosis.waitFor(() -> shadowOf(diagnosis).peekNextStartedActivity() != null));
            Intent told = shadowOf(diagnosis).getNextStartedActivity();
            assertEquals(BluetoothActivity.class.getName(), told.getComponent().getClassName());
            // The extra defaults to false here, so true means the screen was opened specifically
            // to report a failed link.
            assertTrue(told.getBooleanExtra("is_connect_fail", false));
            assertFalse(diagnosis.getWaitDialog().isShowing());
            assertFalse(diagnosis.isInDiagnose());
        } finally {
            VciDevice.get(Diagnosis.SERIAL).setSwitchedOn(true);
        }
    }

    @Test
    public void aBluetoothConnectorDiagnosedBeforeAndNowOffIsRetriedThenTheUserIsTold() throws Exception {
        // The first run links the paired connector, so the later tap has a known connector to link
        // directly.
        DiagnoseActivity first = Diagnosis.run("VW", "BasicVWCodeWindowBean {\"content\":\"Door coding\",\"arrCodeData\":[10]}");
        assertTrue(Diagnosis.waitFor(first::isInDiagnose));
        first.finishDiagnose();
        first.onDestroy();
        VciDevice.get(Diagnosis.SERIAL).setSwitchedOn(false);
        try {
            // the paired connector found at the first link is linked again directly, and retried
            DiagnoseActivity diagnosis = Diagnosis.tapVehicle("VW");
            assertTrue(Diagnosis.waitFor(() -> shadowOf(diagnosis).peekNextStartedActivity() != null));
            // The shadow keeps every broadcast the application sent, so this checks that at least
            // one had `ACTION_BLUETOOTH_EXTRA` as its action.
            assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                    .anyMatch(intent -> DeviceConnectManager.ACTION_BLUETOOTH_EXTRA.equals(intent.getAction())));
            Intent told = shadowOf(diagnosis).getNextStartedActivity();
            assertEquals(BluetoothActivity.class.getName(), told.getComponent().getClassName());
            assertTrue(told.getBooleanExtra("is_connect_fail", false));
            assertFalse(diagnosis.isInDiagnose());
        } finally {
            VciDevice.get(Diagnosis.SERIAL).setSwitchedOn(true);
        }
    }

    @Test
    public void aUsbConnectorEndsInTheDiagnosis() throws Exception {
        Diagnosis.selectConnector(Diagnosis.SERIAL, true);
        // An Ethernet transport stands for the wired link of a connector on USB, so the diagnosis
        // is expected to run in USB mode.
        tabletOn(NetworkCapabilities.TRANSPORT_ETHERNET);
        assertDiagnosed(DeviceConnectManager.LINK_MODE_USB);
    }

    @Test
    public void aConnectorOnTheSerialPortEndsInTheDiagnosis() throws Exception {
        Diagnosis.selectConnector(Diagnosis.SERIAL, true);
        // With this preference stored as true, the diagnosis is expected to use the serial-port
        // link.
        AppHost.settings().edit().putBoolean("link_mode_serialport_switch", true).commit();
        assertDiagnosed(DeviceConnectManager.LINK_MODE_SERIALPORT);
    }

    @Test
    public void aWifiLinkWithoutTheConnectorsWifiShowsWhyAndEndsTheDiagnosis() throws Exception {
        Diagnosis.selectConnector(Diagnosis.SERIAL, true);
        // Wi-Fi is chosen, but `tabletOn` is never called, so the tablet has no Wi-Fi network and
        // the link cannot come up.
        chooseWifiLink();
        DiagnoseActivity diagnosis = Diagnosis.start("BENZ");
        String message = diagnosis.getString(R.string.connect_dpu_device_fail_tip_message, Diagnosis.SERIAL);
        // The screen finishing is the sign that the failure was handled; the dialog still shown
        // carries the reason.
        assertTrue(Diagnosis.waitFor(diagnosis::isFinishing));
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(AppHost.texts(shown.getWindow().getDecorView()).contains(message));
        assertFalse(diagnosis.isInDiagnose());
    }

    @Test
    public void theChecksBeforeTheDiagnosisRefuseAnUnregisteredConnector() throws Exception {
        // A different serial is selected with false, and the checks before the diagnosis must
        // close the screen with the "forbidden" toast.
        Diagnosis.selectConnector("986990054321", false);
        DiagnoseActivity diagnosis = Diagnosis.start("BENZ");
        assertTrue(Diagnosis.waitFor(diagnosis::isFinishing));
        assertEquals(diagnosis.getString(R.string.diagnose_edge_forbidden), ShadowToast.getTextOfLatestToast());
        assertFalse(diagnosis.isInDiagnose());
    }

    @Test
    public void aNewerDownloadedFirmwareIsSentToTheConnectorBeforeTheDiagnosis() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The download folder is per serial. `mkdirs` creates it so the version file and the
        // firmware file can be written into it.
        File download = new File(DiagnoseWaitDialog.getDownloadBinPath(context, Diagnosis.SERIAL));
        download.mkdirs();
        Files.write(new File(download, "version.txt").toPath(), "V1.10".getBytes());
        // The firmware file's contents are compared later with the file the connector received,
        // byte for byte as text.
        Files.write(new File(download, "DPU.bin").toPath(), "firmware V1.10".getBytes());
        FirmwareFixFragment fragment = null;
        try {
            DiagnoseActivity diagnosis = Diagnosis.run("BENZ");
            assertTrue(Diagnosis.waitFor(() -> shadowOf(diagnosis).peekNextStartedActivity() != null));
            Intent update = shadowOf(diagnosis).getNextStartedActivity();
            assertEquals(DownloadBinActivity.class.getName(), update.getComponent().getClassName());
            DownloadBinActivity screen = Robolectric.buildActivity(DownloadBinActivity.class, update).setup().get();
            assertTrue(AppHost.texts(screen.getWindow().getDecorView()).contains(
                    screen.getString(R.string.download_bin_versions, "V1.00", "V1.10")));
            screen.findViewById(R.id.btn_fix_start).performClick();
            fragment = (FirmwareFixFragment) screen.getFragmentManager().findFragmentByTag(FirmwareFixFragment.class.getName());
            FirmwareUpdater updater = fragment.firmwareUpdater;
            // a 50 s update instead of the connector's five minutes: the watch's steps are 1 s
            updater.timeout = 50;
            assertTrue("the connector took the firmware and its update order",
                    Diagnosis.waitFor(() -> updater.getStage() == FirmwareUpdater.UpdateStage.UPDATE));
            // `VciDevice.receivedFile` gives back what the connector was sent, so this proves the
            // downloaded bytes were passed on unchanged.
            assertEquals("firmware V1.10", new String(Files.readAllBytes(VciDevice.receivedFile("DPU.bin").toPath())));
            assertEquals("the connector reports the version it was given",
                    "V1.10", VersionManager.queryVersionInfo(1, 2000).systemVersion);
            // While the firmware update runs, the diagnosis has not started.
            assertFalse(diagnosis.isInDiagnose());
            // the progress watch ends when the restarted connector answers; the screen's start button
            // comes back when the whole update is over (an application update may follow the system's)
            View start = screen.findViewById(R.id.btn_fix_start);
            // The deadline is 150000 ms, that is 150 s, or three times the 50 s update timeout set
            // above.
            long end = System.currentTimeMillis() + 150000;
            // The loop waits until the updater is back to INIT and the start button is enabled
            // again. Each round idles the main looper by 50 ms and sleeps 50 ms of real time, so
            // that both looper tasks and background threads advance.
            while (!(updater.getStage() == FirmwareUpdater.UpdateStage.INIT && start.isEnabled())
                    && System.currentTimeMillis() < end) {
                shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
                Thread.sleep(50);
            }
            assertEquals(FirmwareUpdater.UpdateStage.INIT, updater.getStage());
            assertTrue(start.isEnabled());
            // Once the update has ended normally, clearing `fragment` stops the finally block from
            // ending it a second time.
            fragment = null;
            // the user leaves the firmware screen and the diagnosis screen that opened it
            screen.finish();
            diagnosis.finish();
            diagnosis.onDestroy();
            // the next vehicle tap goes to the diagnosis, not to the firmware screen again
            DiagnoseActivity next = Diagnosis.run("BENZ", "BasicVWCodeWindowBean {\"content\":\"Door coding\",\"arrCodeData\":[10]}");
            assertTrue(next.isInDiagnose());
            // Nothing was started from the new screen, so the firmware screen did not open again.
            assertEquals(null, shadowOf(next).peekNextStartedActivity());
        } finally {
            // `fragment` is non-null only when the update was started but not seen to finish. In
            // that case the stage is reset and the fix is reported as ended, so the update's watch
            // does not keep running.
            if (fragment != null) {
                // ends the progress watch, which would run for the connector's five-minute update
                fragment.firmwareUpdater.setStage(FirmwareUpdater.UpdateStage.INIT);
                FirmwareFixFragment.onFixFinished(fragment, false);
            }
        }
    }

    @Test
    public void thePersonalCentreStaysOnWhileTheDownloadedFirmwareIsSent() throws Exception {
        File download = new File(DiagnoseWaitDialog.getDownloadBinPath(RuntimeEnvironment.getApplication(), Diagnosis.SERIAL));
        download.mkdirs();
        // newer than the connector's firmware, also when an earlier test updated it
        Files.write(new File(download, "version.txt").toPath(), "V1.90".getBytes());
        Files.write(new File(download, "DPU.bin").toPath(), "firmware V1.90".getBytes());
        DiagnoseActivity diagnosis = Diagnosis.run("BENZ");
        // The started intent is read right after `run`, with no polling, so the firmware screen
        // must already have been started by then.
        Intent update = shadowOf(diagnosis).getNextStartedActivity();
        assertEquals(DownloadBinActivity.class.getName(), update.getComponent().getClassName());
        DownloadBinActivity screen = Robolectric.buildActivity(DownloadBinActivity.class, update).setup().get();
        screen.findViewById(R.id.btn_fix_start).performClick();
        FirmwareFixFragment fragment = (FirmwareFixFragment) screen.getFragmentManager().findFragmentByTag(FirmwareFixFragment.class.getName());
        try {
            // the user opens the personal centre while the firmware goes to the connector
            MainActivity host = AppHost.startMain();
            Home.tap(host, "Personal centre");
            Activity mine = AppHost.current(host);
            Home.tap(mine.getWindow().getDecorView(), "Firmware fix");
            // While the firmware is being sent, "Firmware fix" in the personal centre shows only
            // this toast.
            assertEquals(mine.getString(R.string.downloadbin_exit_hit), ShadowToast.getTextOfLatestToast());
        } finally {
            // This runs even when an assertion fails, so the update started above never outlives
            // the test.
            fragment.firmwareUpdater.setStage(FirmwareUpdater.UpdateStage.INIT);
            FirmwareFixFragment.onFixFinished(fragment, false);
        }
    }

    /** The user picks the Wi-Fi link in the personal centre's link manager. */
    private static void chooseWifiLink() throws Exception {
        // `Home.prepare` runs with the test serial before the host opens, so the link manager has
        // that connector to work on.
        Home.prepare(Diagnosis.SERIAL, true);
        MainActivity host = AppHost.startMain();
        Home.tap(host, "Personal centre");
        Activity mine = AppHost.current(host);
        Home.tap(mine.getWindow().getDecorView(), "Link manager");
        // "Wi-Fi" is found by its text inside the fragment that the link manager put into the main
        // container.
        Home.find(mine.getFragmentManager().findFragmentById(R.id.layout_fragment_contanier).getView(), "Wi-Fi").performClick();
    }

    /** The tablet's network: the connector's Wi-Fi, or the wired link of a connector on USB. */
    private static void tabletOn(int transport) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A fresh capabilities object holding only the given transport replaces the active
        // network's, so the app sees just that one transport.
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(transport);
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), capabilities);
    }

    private static void assertDiagnosed(int linkMode) throws Exception {
        // `Diagnosis.start` runs the "BENZ" software on whatever link the test set up; the link
        // mode it ends in is then compared with `linkMode`.
        DiagnoseActivity diagnosis = Diagnosis.start("BENZ");
        assertTrue("the connector answered: the diagnosis runs", Diagnosis.waitFor(diagnosis::isInDiagnose));
        assertEquals(linkMode, DeviceConnectManager.getInstance().linkMode);
    }
}
