/*
 * Robolectric tests that reach the remote-diagnosis page from the home screen's remote tile and
 * follow what its switch sets off. switchOn clears the static switch, diagnosis and
 * session-manager state, stores the serial and the remote flag, taps through the consent dialog
 * and clicks the switch. Each test then either waits for the vehicle choice intent, builds that
 * activity itself and taps a brand, or waits for the toast of a refused relay.
 * WebRemoteFragment.remoteEnabled and countdownTimer are static, which is why they are reset
 * before a test and cancelled at its end.
 */
package caricon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import com.renvenix.im.fragment.WebRemoteFragment;
import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.diagnose.CarIconActivity;

import core.platform.pro.data.remote.session.RemoteSessionManager;
import home.Home;
import launcher.AppHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;

/**
 * The remote-diagnosis switch page, from the remote tile of a web-remote edition: switching on asks
 * the server replacement for the relay address and opens the vehicle choice; the vehicle tapped
 * there starts the session and its 15-minute countdown. A blocked connector gets no relay and the
 * switch goes back off.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi")
public class RemoteSwitchTest {
    /**
     * Runs after every test so that AppHost.settle handles work a test left pending before the
     * next one starts.
     */
    @After
    public void endBackgroundWork() throws Exception {
        AppHost.settle();
    }

    /**
     * Returns the remote page right after the switch click. The relay lookup it starts finishes
     * later, so every caller waits before checking its result.
     */
    private static Activity switchOn(String serial) throws Exception {
        // a fresh app process: the switch and session state are static and would outlive an earlier test in this JVM
        WebRemoteFragment.remoteEnabled = false;
        MainActivity.isDiagnoseMode = false; // nor an earlier test's diagnosis, which the remote tile would reopen
        // Clearing the singleton by reflection means no session from an earlier test is found by
        // the code under test.
        ReflectionHelpers.setStaticField(RemoteSessionManager.class, "instance", null);
        // flag_remote_mode is what gives the home screen its "Remote diagnosis" tile.
        AppHost.settings().edit().putString("serialNo", serial).putBoolean("flag_remote_mode", true).commit();
        MainActivity host = AppHost.startMain();
        Home.tap(host, "Remote diagnosis");
        // The tile first shows a consent dialog, and the page only opens after "Agree".
        Home.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Agree");
        Activity page = AppHost.current(host);
        assertEquals("WebRemoteActivity", page.getClass().getSimpleName());
        page.findViewById(R.id.switch_btn).performClick();
        return page;
    }

    @Test
    public void relayAddressThenVehicleChoiceThenCountdownOfTheSession() throws Exception {
        VehicleChoice.prepare();
        VehicleChoice.install("BENZ", "V10.10");
        Activity page = switchOn(VehicleChoice.SERIAL);
        // peekNextStartedActivity leaves the intent queued, so it can still be taken with
        // getNextStartedActivity further down.
        Home.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals("127.0.0.1", AppHost.settings().getString("remote_host_ip", ""));
        // A missing port falls back to "0", which fails the "> 0" check instead of throwing.
        assertTrue(Integer.parseInt(AppHost.settings().getString("remote_host_port", "0")) > 0);
        assertTrue(WebRemoteFragment.remoteEnabled);

        // the vehicle the session runs on, tapped in the vehicle choice the switch opened
        Intent choice = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        CarIconActivity activity = Robolectric.buildActivity(CarIconActivity.class, choice).setup().get();
        VehicleChoice.settle();
        Home.tap(VehicleChoice.root(activity), "All");
        Home.tap(VehicleChoice.root(activity), "BENZ");
        VehicleChoice.settle();
        // Tapping a brand in remote mode closes the choice rather than starting a local diagnosis.
        assertTrue("the choice closes", activity.isFinishing());
        TextView counter = page.findViewById(R.id.tv_time_counter);
        assertEquals("15:00", counter.getText().toString());
        assertEquals("Vehicle: BENZ", ((TextView) page.findViewById(R.id.tv_car_name_web)).getText().toString());
        // idleFor advances the main looper's clock by three seconds and runs the ticks due in that
        // time: 15:00 minus 3 s gives 14:57.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("14:57", counter.getText().toString());
        // The timer is static and would keep ticking into later tests in this JVM.
        WebRemoteFragment.countdownTimer.cancel();
    }

    @Test
    public void aSessionSwitchedOffAndOnAgainOpensTheVehicleChoiceAgain() throws Exception {
        VehicleChoice.prepare();
        VehicleChoice.install("BENZ", "V10.10");
        Activity page = switchOn(VehicleChoice.SERIAL);
        Home.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        CarIconActivity activity = Robolectric.buildActivity(CarIconActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        VehicleChoice.settle();
        Home.tap(VehicleChoice.root(activity), "All");
        Home.tap(VehicleChoice.root(activity), "BENZ");
        VehicleChoice.settle();
        // the user ends the session with the switch, then starts the next one
        page.findViewById(R.id.switch_btn).performClick();
        page.findViewById(R.id.switch_btn).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The null check turns a missing intent into a readable assertion failure instead of a
        // NullPointerException.
        assertEquals(CarIconActivity.class.getName(), next == null ? null : next.getComponent().getClassName());
    }

    @Test
    public void theVehicleChoiceLeftByTheBackKeyTurnsTheSwitchOff() throws Exception {
        VehicleChoice.prepare();
        VehicleChoice.install("BENZ", "V10.10");
        switchOn(VehicleChoice.SERIAL);
        Home.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        CarIconActivity activity = Robolectric.buildActivity(CarIconActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        VehicleChoice.settle();
        assertTrue(WebRemoteFragment.remoteEnabled);
        // the user leaves the choice without a vehicle
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse("no session: the switch is off", WebRemoteFragment.remoteEnabled);
    }

    @Test
    public void blockedConnectorGetsNoRelay() throws Exception {
        // This test skips VehicleChoice.prepare and prepares the blocked connector's serial
        // directly.
        Home.prepare("985490000009", true);
        // The blacklist is a server file with one serial per line. It is deleted in the finally
        // block so later tests with this server are not refused.
        File blacklist = Home.serverFile("blacklist.txt", "985490000009\n");
        try {
            switchOn("985490000009");
            Home.await(() -> "Could not get the relay service address.".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(WebRemoteFragment.remoteEnabled);
            // With no relay address the stored host stays at the empty default.
            assertEquals("", AppHost.settings().getString("remote_host_ip", ""));
        } finally {
            blacklist.delete();
        }
    }
}
