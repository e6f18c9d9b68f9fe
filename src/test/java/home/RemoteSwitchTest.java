package home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.renvenix.im.fragment.WebRemoteFragment;
import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.MainActivity;

import core.platform.pro.data.remote.session.RemoteSessionManager;
import launcher.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

/**
 * The remote-diagnosis switch page, from the remote tile of a web-remote edition: switching on asks
 * the server replacement for the relay address; a blocked connector gets none and the switch goes
 * back off.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi")
public class RemoteSwitchTest {

    private static Activity switchOn(String serial) throws Exception {
        // a fresh app process: the switch state is static and would outlive an earlier test in this JVM
        WebRemoteFragment.remoteEnabled = false;
        Home.prepare(serial, true);
        AppHost.settings().edit().putBoolean("flag_remote_mode", true).commit();
        MainActivity host = AppHost.startMain();
        Home.tap(host, "Remote diagnosis");
        Home.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Agree");
        Activity page = AppHost.current(host);
        assertEquals("WebRemoteActivity", page.getClass().getSimpleName());
        page.findViewById(R.id.switch_btn).performClick();
        return page;
    }

    @Test
    public void relayAddressThenCountdownOfTheSession() throws Exception {
        Activity page = switchOn(Home.SERIAL);
        Home.await(() -> !AppHost.settings().getString("remote_host_key", "").isEmpty());
        assertEquals("127.0.0.1", AppHost.settings().getString("remote_host_ip", ""));
        assertTrue(Integer.parseInt(AppHost.settings().getString("remote_host_port", "0")) > 0);
        assertTrue(WebRemoteFragment.remoteEnabled);

        // the vehicle the session runs on, as the vehicle choice hands it on
        Bundle vehicle = new Bundle();
        vehicle.putString("carname", "Benz");
        vehicle.putString("serialNum", Home.SERIAL);
        RemoteSessionManager.getInstance().exit(vehicle);
        TextView counter = page.findViewById(R.id.tv_time_counter);
        assertEquals("15:00", counter.getText().toString());
        assertEquals("Vehicle: Benz", ((TextView) page.findViewById(R.id.tv_car_name_web)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("14:57", counter.getText().toString());
        WebRemoteFragment.countdownTimer.cancel();
    }

    @Test
    public void blockedConnectorGetsNoRelay() throws Exception {
        File blacklist = Home.serverFile("blacklist.txt", "985490000009\n");
        try {
            switchOn("985490000009");
            Home.await(() -> "Could not get the relay service address.".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(WebRemoteFragment.remoteEnabled);
            assertEquals("", AppHost.settings().getString("remote_host_ip", ""));
        } finally {
            blacklist.delete();
        }
    }
}
