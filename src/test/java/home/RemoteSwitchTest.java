package home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.renvenix.im.fragment.WebRemoteFragment;
import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.MainActivity;

import launcher.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The remote-diagnosis switch page, from the remote tile of a web-remote edition: switching on asks
 * the server replacement for the relay address; without one the switch goes back off.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi")
public class RemoteSwitchTest {

    @Test
    public void switchWithoutRelayAddressTurnsBackOff() throws Exception {
        // a fresh app process: the switch state is static and would outlive an earlier test in this JVM
        WebRemoteFragment.remoteEnabled = false;
        Home.prepare(Home.SERIAL, true);
        AppHost.settings().edit().putBoolean("flag_remote_mode", true).commit();
        MainActivity host = AppHost.startMain();
        Home.tap(host, "Remote diagnosis");
        Home.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Agree");
        Activity page = AppHost.current(host);
        assertEquals("WebRemoteActivity", page.getClass().getSimpleName());
        assertEquals(android.view.View.VISIBLE, page.findViewById(R.id.switch_btn).getVisibility());

        String refusal = "Could not get the relay service address.";
        page.findViewById(R.id.switch_btn).performClick();
        long end = System.currentTimeMillis() + 10000;
        while (!refusal.equals(ShadowToast.getTextOfLatestToast()) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(refusal, ShadowToast.getTextOfLatestToast());
        assertFalse(WebRemoteFragment.remoteEnabled);
        assertEquals("", AppHost.settings().getString("remote_host_ip", ""));
    }
}
