/*
 * Tests choosing a TPMS gun from those bound to the connector. chooseGun enables the TPMS edition
 * and serves the bound-gun list as lines of serial and date. It opens the gun screen from the home
 * tile, waits for one row per line and taps the requested row. TpmsGun.switchOn makes a gun
 * reachable with given software and hardware versions. A gun never switched on fails to connect,
 * which shows as a ProductRegistry.ACTION_CONNECT_FAIL broadcast. The last test checks that a
 * failed switch is still shown as not connected when the gun screen is opened again.
 */
package home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.renvenix.vci.TpmsGun;
import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.MineModelActivity;
import com.renvenix.x431pro.activity.setting.AboutFragment;
import com.renvenix.x431pro.activity.tpms.BluetoothTpmsgunActivity;

import android.os.Looper;

import launcher.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import speech.SpeechRecognizer;
import tpms.binding.ProductRegistry;

/** The TPMS gun: chosen among the guns bound to the connector, then the about page reads its versions. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi")
public class TpmsGunTest {

    @Test
    public void theAboutPageShowsTheChosenGunsVersions() throws Exception {
        // Switches on only the second gun, with the versions the about page must later show.
        TpmsGun.switchOn("TPG000002", "V1.05", "H2.0");
        BluetoothTpmsgunActivity gunScreen = chooseGun("TPG000001,2024-05-01\nTPG000002,2024-06-01\n", 2,
                "TPG000002 (bound 2024-06-01)");
        Home.await(() -> gunScreen.stateView.getText().toString().equals("TPMS gun TPG000002 connected"));

        // the about page, opened by voice from the home screen
        AppHost.startMain();
        // The about page is reached by a spoken command. Home.started returns the intent that was
        // started, and the test builds MineModelActivity from it.
        SpeechRecognizer.hear("About");
        MineModelActivity page = Robolectric.buildActivity(MineModelActivity.class, Home.started(MineModelActivity.class)).setup().get();
        AboutFragment about = (AboutFragment) page.getFragmentManager().getFragments().get(0);
        // The device version text fills in after the page opens, so the test waits for it to be
        // non-empty before comparing.
        Home.await(() -> about.deviceVersionText.getText().length() > 0);
        assertEquals("TPMS gun software V1.05, hardware H2.0", about.deviceVersionText.getText().toString());
    }

    @Test
    public void aGunThatIsOffDoesNotConnect() throws Exception {
        // No gun is switched on here, so connecting to TPG000003 has to fail.
        BluetoothTpmsgunActivity gunScreen = chooseGun("TPG000003,2024-07-01\n", 1, "TPG000003 (bound 2024-07-01)");
        Home.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(intent -> ProductRegistry.ACTION_CONNECT_FAIL.equals(intent.getAction())));
        // The broadcast is seen before the screen has handled it, so the looper is idled before
        // the state text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(gunScreen.getString(R.string.tpms_gun_not_connected), gunScreen.stateView.getText().toString());
    }

    @Test
    public void aGunChosenInPlaceOfAConnectedOneThatIsOffIsNotShownConnected() throws Exception {
        TpmsGun.switchOn("TPG000004", "V1.05", "H2.0");
        BluetoothTpmsgunActivity gunScreen = chooseGun("TPG000004,2024-05-01\nTPG000005,2024-06-01\n", 2,
                "TPG000004 (bound 2024-05-01)");
        Home.await(() -> gunScreen.stateView.getText().toString().equals("TPMS gun TPG000004 connected"));
        // Chooses the second gun, which is switched off, while the first is still connected. The
        // state must change to not connected rather than keep the old connection's text.
        Home.tap(gunScreen.getWindow().getDecorView(), "TPG000005 (bound 2024-06-01)");
        String notConnected = gunScreen.getString(R.string.tpms_gun_not_connected);
        Home.await(() -> gunScreen.stateView.getText().toString().equals(notConnected));

        // the gun screen opened again from the home tile
        Home.tap(AppHost.startMain(), "Tire pressure");
        BluetoothTpmsgunActivity again = Robolectric.buildActivity(BluetoothTpmsgunActivity.class,
                Home.started(BluetoothTpmsgunActivity.class)).setup().get();
        assertEquals(notConnected, again.stateView.getText().toString());
    }

    /** The TPMS edition's home: the gun screen lists the guns bound to the connector (count of them) and the user taps one. */
    private static BluetoothTpmsgunActivity chooseGun(String boundGuns, int count, String row) throws Exception {
        Home.prepare(Home.SERIAL, true);
        AppHost.settings().edit().putBoolean("flag_isTpmsEdition", true).commit();
        // The bound-gun list is served as tpmsguns/<serial>.txt, one line per gun.
        Home.serverFile("tpmsguns/" + Home.SERIAL + ".txt", boundGuns);
        MainActivity host = AppHost.startMain();
        Home.tap(host, "Tire pressure");
        BluetoothTpmsgunActivity gunScreen = Robolectric.buildActivity(BluetoothTpmsgunActivity.class,
                Home.started(BluetoothTpmsgunActivity.class)).setup().get();
        // count must equal the number of lines in boundGuns. The wait ends once every bound gun
        // has a row.
        Home.await(() -> gunScreen.bindingList.getChildCount() == count);
        Home.tap(gunScreen.getWindow().getDecorView(), row);
        return gunScreen;
    }
}
